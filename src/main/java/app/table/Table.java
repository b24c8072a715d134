/*
 * Reads one record out of a ByteBuffer laid out with relative offsets and a per-record offset
 * table. init must run first: it records the record's position and finds the offset table by
 * subtracting the signed int stored there. fieldOffset looks up a field's slot in that table, and
 * indirect, vector and vectorLength then follow the relative offsets stored at those slots.
 */
package app.table;

import java.nio.ByteBuffer;

public abstract class Table {
    protected int position;
    protected ByteBuffer buffer;
    TableCache cache = TableCache.getInstance();
    private int vtableOffset;
    private int vtableLength;

    protected int indirect(int offset) {
        return offset + buffer.getInt(offset);
    }

    /**
     * A slot past the table's stored length yields 0, which stands for an absent field; with a
     * null buffer the length is 0, so every slot yields 0.
     */
    protected int fieldOffset(int vtableOffset) {
        return vtableOffset < this.vtableLength ? this.buffer.getShort(this.vtableOffset + vtableOffset) : 0;
    }

    protected void init(int position, ByteBuffer buffer) {
        this.buffer = buffer;

        if (this.buffer != null) {
            this.position = position;
            // Example: at position 100 with the int 20 stored there, the offset table starts at
            // 80, and its first short holds the table's length in bytes.
            this.vtableOffset = position - buffer.getInt(position);
            this.vtableLength = this.buffer.getShort(this.vtableOffset);
        } else {
            this.position = 0;
            this.vtableOffset = 0;
            this.vtableLength = 0;
        }
    }

    protected int vector(int offset) {
        offset += position;
        // The added 4 skips the int length prefix, so the result is the first element;
        // vectorLength reads that prefix.
        return offset + this.buffer.getInt(offset) + 4;
    }

    protected int vectorLength(int offset) {
        offset += position;
        offset += this.buffer.getInt(offset);
        return this.buffer.getInt(offset);
    }
}
