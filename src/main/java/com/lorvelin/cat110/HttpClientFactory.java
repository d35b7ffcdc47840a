/*
 * Lazily builds one shared HTTP client backed by a thread-safe connection manager, then returns
 * that same instance on every later call.
 */
package com.lorvelin.cat110;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {

    private static DefaultHttpClient client;

    /**
     * Being synchronized keeps two threads that call it first from each building their own client.
     */
    public synchronized static DefaultHttpClient getThreadSafeClient() 
    {
        if (client != null)
        {
        	return client;
        }
        
        // if client is null
        client = new DefaultHttpClient();
        // The first default client only supplies default parameters and the scheme registry for
        // the thread-safe manager that replaces it.
        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();
        // use this hold multi connecting
        client = new DefaultHttpClient(
                new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
        return client;
    }
}
