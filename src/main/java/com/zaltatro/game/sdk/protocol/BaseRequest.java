/*
 * Subclasses supply the URL, query string, POST entity and a type code; KGHttpClient.download
 * takes instances of this type, as AdTask shows.
 */
package com.zaltatro.game.sdk.protocol;

import org.apache.http.HttpEntity;

/**
 * A request that KGHttpClient sends. The SDK's requests are all GETs (request type 1, no POST
 * entity); the query string comes from getGetRequestParams.
 */
public abstract class BaseRequest {

	public abstract String getUrl();

	public abstract String getGetRequestParams();

	public abstract HttpEntity getPostRequestEntity();

	public abstract int getRequestType();

}
