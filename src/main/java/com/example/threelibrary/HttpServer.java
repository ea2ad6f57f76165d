package com.example.threelibrary;

/**
 * A local HTTP server that BigVideoActivity keeps a field for but never starts.
 */
public class HttpServer {
}
