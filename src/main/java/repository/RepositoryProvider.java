/*
 * Returns the shared HttpClient singleton, created on first request.
 */
package repository;

import http.HttpClient;

public class RepositoryProvider {
    public static HttpClient provide() {
        return HttpClient.getInstance();
    }
}
