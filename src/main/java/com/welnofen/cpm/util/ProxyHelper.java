package com.welnofen.cpm.util;

/**
 * Maps proxy types to the services a proxy can attach to; the numbering 1 to 4 matches
 * ProductTable.getProxyModelVerSupport.
 */
public class ProxyHelper {

    // compatible services for the HTTP proxy
    private static final ProxyService[] httpService = 
        new ProxyService[] 
              { new ProxyService(6, 80, "TCP Port 80 (HTTP)"),
                new ProxyService(6, 8000, "TCP Port 8000"),
                new ProxyService(6, 8080, "TCP Port 8080"),
              };
       
    // compatible services for the SMTP proxy
    private static final ProxyService[] smtpService = 
        new ProxyService[] 
                 { new ProxyService(6, 25, "TCP Port 25 (SMTP)") 
                 };

    // compatible services for the DNS proxy
    private static final ProxyService[] dnsService = 
        new ProxyService[] 
                 { new ProxyService(6, 53, "TCP Port 53")
                 };      
       
    /**
     * Return the compatible services for the given proxy type,
     * or null if the proxy type is unknown.
     */
    public static ProxyService[] getCompatibleServices(int proxyType) {
        // Returns the shared static arrays, so a caller that writes into an element changes it for
        // every later caller.
        switch (proxyType) {
        case 1:
            return httpService;
        
        case 2:
        case 3:
            return smtpService;
            
        // Protocol 6 is TCP, so the DNS proxy offers only TCP port 53 here.
        case 4:
            return dnsService;
        }
        // Unknown types, including 0, give null rather than an empty array.
        return null;
    }
    
    // structure to hold protocol, port and description
    public static class ProxyService {
        public int protocol;
        public int port;
        public String descr;
        
        public ProxyService(int protocol, int port, String descr) {
            this.protocol = protocol;
            this.port = port;
            this.descr = descr;
        }
    }
}
