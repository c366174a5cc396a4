package com.welnofen.cpm.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * this is used by getDefaultHostnameVerifier
 * for now... just return true so that the Hostname in the certificate
 * will not be used to compare to the "hostname in the URL"
 */
class RSNameVerifier implements HostnameVerifier
{
    public boolean verify(String urlHostname, String certHostname) 
    {
		return true;			
    }

    @Override
    public boolean verify(String urlHostname, SSLSession session) 
    {
		return true;
    }
}
