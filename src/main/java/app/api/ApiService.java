package app.api;

/**
 * Retrofit service created by ApiClient; endpoints are declared here as they are needed.
 */
public interface ApiService {
}
