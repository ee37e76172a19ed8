/*
 * Chooses how HttpRequest2.send gets a response; only LOAD_NO_CACHE sends a request.
 */
package com.prinono.app;

public enum CachePolicy {

	LOAD_NO_CACHE,

	LOAD_CACHE_ELSE_NETWORK,

	LOAD_CACHE_ONLY
}
