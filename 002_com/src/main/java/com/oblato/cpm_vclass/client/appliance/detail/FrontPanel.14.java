package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.util.Utils;
import com.oblato.util.comm.cmm.CmmConst;
import java.util.Date;

/**
 * Status panel for one appliance, with value types for certificates, VPN peers, branch-office
 * gateways, tunnels and remote users. The test* members build fixed sample data instead of reading
 * from a device.
 */
public class FrontPanel
	extends DefaultADPanel
    implements CmmConst
{

    private FrontPanelTreePanel statusTreePanel;
    
    private InterfaceInfo[] ifInfos;
    private PeerInfo[] peerInfos;
    private RasVpnUserInfo[] rasUserInfos;

    
    public static class CertInfo 
        implements Utils.HasIdName
    {
        public int id;
        public String name;
        public int type;
        public Date validFrom;
        public Date validTo;
        public String fingerprint;
        public Date sysTime;
        public boolean pending;
        
        /**
         * Checks run in order: a type of 5 wins over the date range, so a revoked certificate
         * reports revoked even while inside its validity window. validFrom, validTo and appTime
         * must be non-null or this throws NullPointerException.
         */
        public String getCertStatus ( Date appTime )
        {
            // type 5 marks a revoked certificate
            if ( type == 5 )
                return Resource.getString ("FrontPanel.cert.revoked");
            else if ( validFrom.getTime() > appTime.getTime() )
                return Resource.getString ("FrontPanel.cert.invalid");
            else if ( validTo.getTime() < appTime.getTime() )
                return Resource.getString ("FrontPanel.cert.expired");
            else
                return Resource.getString ("FrontPanel.cert.valid");
        }
        
        public String getName() { return name; }
        public long getId() { return id; }
    }
    
    public static class PeerInfo
        implements Utils.HasIdName, Comparable
    {
        public long id;
        public String  peerIp;
        public long [] tunnelIds;
        public TunnelInfo[] tunnelInfos;
        
    	public String getName() { return peerIp; }
        public long getId() { return id; }
        
        /**
         * Orders peers by id only. Comparing ids instead of subtracting them avoids long overflow
         * and truncation to int. The cast throws ClassCastException for any non-PeerInfo argument.
         */
        public int compareTo( Object obj ) 
    	{
    	// if the id > obj.id, return 1
    	if ( id > ((PeerInfo)obj).getId() )
    	    return 1;
    	// if the id < obj.id, return -1
    	else if ( id < ((PeerInfo)obj).getId() )
    	    return -1;
    	// if the id == obj.id, return 0
    	else
    	    return 0;
    	}
    	
    	/**
    	 * Equality uses id only, to match compareTo. Passing null or another type throws instead
    	 * of returning false. hashCode is not overridden, so equal peers can land in different
    	 * hash buckets.
    	 */
    	public boolean equals ( Object obj ) 
    	{ 
    	    return id == ((PeerInfo)obj).getId();
    	}
    }
    
    public static class BovpnGwInfo
    	implements Utils.HasIdName, Comparable
    {
        public long id;
        public String gwName;
        public boolean enabled;
        public ErrorMessageInfo [] errMsgList;
        public LRPairInfo [] lrPairInfos;
        /**
         * -1 here is distinct from any count the sample data sets; it reads as "not yet known"
         * rather than zero tunnels.
         */
        public int numConfTunnels=-1;
        public int numActiveTunnels;
    
        public long [] lrPairIds; 
        public String [] ikePolicyList; 
        public boolean vifEnabled;
        public String vifName;
        public RouteTableInfo [] VifRoutesInfo; 
    
        public String getName() { return gwName; }
        public long getId() { return id; }
        
        /**
         * Same id-only ordering as PeerInfo, with the same ClassCastException for a mismatched
         * argument.
         */
        public int compareTo( Object obj ) 
    	{
    	// if the id > obj.id, return 1
    	if ( id > ((BovpnGwInfo)obj).getId() )
    	    return 1;
    	// if the id < obj.id, return -1
    	else if ( id < ((BovpnGwInfo)obj).getId() )
    	    return -1;
    	// if the id == obj.id, return 0
    	else
    	    return 0;
    	}
    	/**
    	 * Id-only equality, matching compareTo. The same null and cast behaviour as
    	 * PeerInfo.equals applies.
    	 */
    	public boolean equals ( Object obj ) 
    	{ 
    	    return id == ((BovpnGwInfo)obj).getId();
    	}
    }
    
    public static class TunnelInfo
	implements Utils.HasIdName
    {
        public long id;
        public String ipsecName;
        public String ikeName;
        public String remoteGwDomainName;
        public boolean active;
        public String localGwAddr;
        public String remoteGwAddr;
        public String mode;
        public String key;
	public long createTime; 
	public String createTimeStr; 
        public String security;
        public long totalSentBytes;
        public long totalSentPackets;
        public long totalRecvBytes;
        public long totalRecvPackets;
        public long saSentBytes;
        public long saSentPackets;
        public long saRecvBytes;
        public long saRecvPackets;
        public long accuBytes;
        public long accuTime;
        public long lifeTime;
        public long lifeSize;
        public long numRekey;
        public String expiration;
       	public String spiIn; 
       	public String spiOut; 
    
	public boolean missingData;

        public String getName() { return ipsecName; }
        public long getId() { return id; }
    }
    
    public static class RasVpnUserInfo
	implements Utils.HasIdName
    {
        public long id;
        public String name;
        public String fromIp;
        public String assignedIp;
        public long sentBytes;
        public long sentPackets;
        public long recvBytes;
        public long recvPackets;
        public long errors;
        public long numTunnels;
        public long logonSince;
    
        /**
         * Defaults to 0 for every new user record.
         */
        public int iconState = 0; 
    
        public String getName() { return name; }
        public long getId() { return id; }
    }

    /**
     * The test* builders fill their arrays only when this equals 1. On other values they return
     * whatever the previous build left, which is null if no build ran at 1.
     */
    private int refreshCount = 0;
    private CertInfo[]      testCertInfos;
    private BovpnGwInfo[]   testBovnGwInfos;
    private LRPairInfo[]    testLrPairInfos;
    private RasVpnUserInfo[] testRasUserInfos;
    
    /**
     * Builds sample certificates for testing.
     */
    private CertInfo[] testGetCertList ()
    {
        if ( refreshCount == 1 ) {
            testCertInfos = new CertInfo[2];
            testCertInfos[0] = new CertInfo();
            testCertInfos[1] = new CertInfo();
            
            testCertInfos[0].id = 0;
            testCertInfos[1].id = 1;
            
            testCertInfos[0].name = "Example Root Cert";
            testCertInfos[1].name = "Sample Cert";
            
            // Ten days back: 1000 ms * 3600 * 24 * 10 = 864,000,000 ms. The 1000L literal keeps
            // the product in long arithmetic.
            testCertInfos[0].validFrom = new Date (System.currentTimeMillis()
                                                   - 1000L * 3600 * 24 * 10 );
            // Together with the dates below, both samples straddle the current time. getCertStatus
            // then reports valid for both until the shorter validTo has passed.
            testCertInfos[1].validFrom = new Date (System.currentTimeMillis()
                                                   - 50065408L );

            testCertInfos[0].validTo = new Date (System.currentTimeMillis() 
                                                 + 25032704L );
            testCertInfos[1].validTo = new Date (System.currentTimeMillis()
                                                 + 100130816L );
            
            testCertInfos[0].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
            testCertInfos[1].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
            
            testCertInfos[0].sysTime = new Date ();
            testCertInfos[1].sysTime = new Date ();
        }
        
        return testCertInfos;
    }
    
    private BovpnGwInfo[] testGetBovpnGwList()
    {
        
        // Each gateway's lrPairInfos array has the same length as its lrPairIds array, but the
        // slots stay null until filled.
        if ( refreshCount == 1 )  {
            testBovnGwInfos = new BovpnGwInfo[3];
            
            testBovnGwInfos[0] = new BovpnGwInfo();
            testBovnGwInfos[0].id = 1;
            testBovnGwInfos[0].gwName = "Westin-Two";
            testBovnGwInfos[0].numActiveTunnels = 1;
            testBovnGwInfos[0].lrPairIds = new long[] {1};
            testBovnGwInfos[0].lrPairInfos = new LRPairInfo[1];
            
            testBovnGwInfos[1] = new BovpnGwInfo();
            testBovnGwInfos[1].id = 2;
            testBovnGwInfos[1].gwName = "505";
            testBovnGwInfos[1].numActiveTunnels = 1;
            testBovnGwInfos[1].lrPairIds = new long[] {2};
            testBovnGwInfos[1].lrPairInfos = new LRPairInfo[1];
            
            testBovnGwInfos[2] = new BovpnGwInfo();
            testBovnGwInfos[2].id = 3;
            testBovnGwInfos[2].gwName = "SJC";
            testBovnGwInfos[2].numActiveTunnels = 2;
            testBovnGwInfos[2].lrPairIds = new long[] {3, 4};
            testBovnGwInfos[2].lrPairInfos = new LRPairInfo[2];
        }
        
        return testBovnGwInfos;
    }
    
    /**
     * Builds a fresh array on every call, one empty LRPairInfo per id in the gateway. gwInfo and
     * its lrPairIds must be non-null. An empty id array gives an empty result.
     */
    private LRPairInfo[] testGetTunnelList( BovpnGwInfo gwInfo )
    {
        testLrPairInfos = new LRPairInfo[ gwInfo.lrPairIds.length ];
        for (int i = 0; i < testLrPairInfos.length; i++ ) {
            testLrPairInfos[i] = new LRPairInfo();
        }
        
        return testLrPairInfos;
    }
    
    private RasVpnUserInfo[] testGetRasUserList()
    {
        if ( refreshCount == 1 ) {
            testRasUserInfos = new RasVpnUserInfo[3];
            testRasUserInfos[0] = new RasVpnUserInfo();
            testRasUserInfos[0].id = 1;
            testRasUserInfos[0].name = "User 1";
            testRasUserInfos[0].fromIp = "10.10.0.1";
            testRasUserInfos[0].sentBytes = 0;
            testRasUserInfos[0].sentPackets = 0;
            testRasUserInfos[0].recvBytes = 0;
            testRasUserInfos[0].recvPackets = 0;
            
            testRasUserInfos[1] = new RasVpnUserInfo();
            testRasUserInfos[1].id = 2;
            testRasUserInfos[1].name = "User 2";
            testRasUserInfos[1].fromIp = "10.10.0.2";
            testRasUserInfos[1].sentBytes = 10;
            testRasUserInfos[1].sentPackets = 10;
            testRasUserInfos[1].recvBytes = 0;
            testRasUserInfos[1].recvPackets = 0;
            
            testRasUserInfos[2] = new RasVpnUserInfo();
            testRasUserInfos[2].id = 3;
            testRasUserInfos[2].name = "User 3";
            testRasUserInfos[2].fromIp = "10.10.0.3";
            testRasUserInfos[2].sentBytes = 0;
            testRasUserInfos[2].sentPackets = 0;
            testRasUserInfos[2].recvBytes = 10;
            testRasUserInfos[2].recvPackets = 10;
        }
        
        return testRasUserInfos;
    }
    
    /**
     * Drives the tree panel from a background thread with timed updates, to exercise adds, empties
     * and refills of each list. The thread never ends on its own, because the final loop runs
     * until an exception, including an interrupt during sleep, is caught and printed. Calls reach
     * statusTreePanel off the event thread, so that panel must tolerate this.
     */
    private void testFrontPanel()
    {
        new Thread (
            new Runnable()
        {
            public void run()
            {
                try {
                    Thread.sleep (2000);
                    
                    // The sleeps space out each update so every change can be seen before the next
                    // one arrives.
                    statusTreePanel.setBasicInfo(new BasicInfo ("Lab Firebox",
                                                                "Firebox X2000",
                                                                "192.168.228.55",
                                                                "6.0",
                                                                ""));
                    
                    Thread.sleep ( 2000 );
                    statusTreePanel.setGateway( "192.168.228.254" );
                    
                    Thread.sleep (1000);
                    
                    
                    CertInfo[] certs = new CertInfo[2];
                    certs[0] = new CertInfo();
                    certs[1] = new CertInfo();
                    
                    certs[0].id = 0;
                    certs[1].id = 1;
                    
                    certs[0].name = "Example Root Cert";
                    certs[1].name = "Sample Cert";
                    
                    certs[0].validFrom = new Date (System.currentTimeMillis()
                                                   - 1000L * 3600 * 24 * 10 );
                    certs[1].validFrom = new Date (System.currentTimeMillis()
                                                   - 50065408L );

                    certs[0].validTo = new Date (System.currentTimeMillis() 
                                                 + 25032704L );
                    certs[1].validTo = new Date (System.currentTimeMillis()
                                                 + 100130816L );
                    
                    certs[0].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
                    certs[1].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
                    
                    certs[0].sysTime = new Date ();
                    certs[1].sysTime = new Date ();
                    
                    statusTreePanel.setCertList (certs);
                    
                    
                    Thread.sleep (1000);
                    
                    InterfaceInfo[] ifInfos = new InterfaceInfo[6];
                    
                    for (int i = 0; i < ifInfos.length; i++ ) {
                        ifInfos[i] = new InterfaceInfo();
                        ifInfos[i].id = i;
                        ifInfos[i].ip = "192.168.228.20" + i;
                        ifInfos[i].netmask = "255.255.255.0";
                        ifInfos[i].macAddr = "00:9A:0B:03:2A:4" + i;
                        ifInfos[i].name = "Interface " + i;
                        ifInfos[i].type = 3;
                        ifInfos[i].assignType = 1;
                    }
                    
                    // The first two interfaces get types 1 and 2 and the rest keep type 3. The
                    // motion loop below reapplies the same rule so the types stay the same on
                    // every refresh.
                    ifInfos[0].type = 1;
                    ifInfos[1].type = 2;
                    
                    statusTreePanel.setInterfaceList (ifInfos, null);
                    
                    Thread.sleep (1000);
                    
                    // These peers and the single tunnel below are built but never passed to the
                    // panel.
                    PeerInfo[] peerInfos = new PeerInfo[3];
                    peerInfos[0] = new PeerInfo();
                    peerInfos[0].id = 1;
                    peerInfos[0].peerIp = "192.168.228.4";
                    peerInfos[0].tunnelIds = new long[] { 1, 2, 3 };
                    
                    peerInfos[1] = new PeerInfo();
                    peerInfos[1].id = 2;
                    peerInfos[1].peerIp = "10.10.5.1";
                    peerInfos[1].tunnelIds = new long[] { 4 };
                    
                    peerInfos[2] = new PeerInfo();
                    peerInfos[2].id = 3;
                    peerInfos[2].peerIp = "192.168.229.1";
                    peerInfos[2].tunnelIds = new long[] {};
                    
                    Thread.sleep (1000);
                    
                    RasVpnUserInfo[] rasUserInfos = new RasVpnUserInfo[3];
                    rasUserInfos[0] = new RasVpnUserInfo();
                    rasUserInfos[0].id = 1;
                    rasUserInfos[0].name = "User 1";
                    rasUserInfos[0].fromIp = "10.10.0.1";
                    rasUserInfos[0].sentBytes = 0;
                    rasUserInfos[0].sentPackets = 0;
                    rasUserInfos[0].recvBytes = 0;
                    rasUserInfos[0].recvPackets = 0;
                    
                    rasUserInfos[1] = new RasVpnUserInfo();
                    rasUserInfos[1].id = 2;
                    rasUserInfos[1].name = "User 2";
                    rasUserInfos[1].fromIp = "10.10.0.2";
                    rasUserInfos[1].sentBytes = 10;
                    rasUserInfos[1].sentPackets = 10;
                    rasUserInfos[1].recvBytes = 0;
                    rasUserInfos[1].recvPackets = 0;
                    
                    rasUserInfos[2] = new RasVpnUserInfo();
                    rasUserInfos[2].id = 3;
                    rasUserInfos[2].name = "User 3";
                    rasUserInfos[2].fromIp = "10.10.0.3";
                    rasUserInfos[2].sentBytes = 0;
                    rasUserInfos[2].sentPackets = 0;
                    rasUserInfos[2].recvBytes = 10;
                    rasUserInfos[2].recvPackets = 10;
                    
                    statusTreePanel.setRasUserList ( rasUserInfos );
                    
                    Thread.sleep (1000);
                    
                    TunnelInfo[] tunnelInfos = new TunnelInfo[1];
                    tunnelInfos[0] = new TunnelInfo();
                    
                    Thread.sleep (1000);
                    // The lists are sent empty and then refilled, including a single-user list, to
                    // check that the panel handles shrinking and regrowing lists.
                    statusTreePanel.setInterfaceList(new InterfaceInfo[0], null);
                    
                    Thread.sleep (2000);
                    statusTreePanel.setCertList(new CertInfo[0]);
                    
                    Thread.sleep (2000);
                    statusTreePanel.setCertList(certs);
                    
                    statusTreePanel.setRasUserList (new RasVpnUserInfo[0]);
                    
                    Thread.sleep (2000);
                    statusTreePanel.setRasUserList( new RasVpnUserInfo[] { rasUserInfos[0] } );

                    Thread.sleep (2000);
                    statusTreePanel.setRasUserList( rasUserInfos );
                    
                    Thread.sleep (2000);
                    statusTreePanel.setRasUserList( new RasVpnUserInfo[0] );

                    Thread.sleep (2000);
                    statusTreePanel.setRasUserList( rasUserInfos );

                    
                    Thread.sleep (2000);
                    
                    // Simulate interfaces in motion
                    while (true) {
                        for (int i = 0; i < ifInfos.length; i++ ) {
                            long oldrb = ifInfos[i].recvBytes;
                            long oldrp = ifInfos[i].recvPackets;
                            long oldsb = ifInfos[i].sentBytes;
                            long oldsp = ifInfos[i].sentPackets;
                            
                            ifInfos[i] = new InterfaceInfo();
                            ifInfos[i].id = i;
                            ifInfos[i].ip = "192.168.228.20" + i;
                            ifInfos[i].netmask = "255.255.255.0";
                            ifInfos[i].macAddr = "00:9A:0B:03:2A:4" + i;
                            ifInfos[i].name = "Interface " + i;
                            ifInfos[i].type = 3;
                            ifInfos[i].assignType = 1;
                            
                            ifInfos[i].recvBytes = oldrb + (i * 10);
                            ifInfos[i].recvPackets = oldrp + (i * 4);
                            ifInfos[i].sentBytes = oldsb + (i * 5);
                            ifInfos[i].sentPackets = oldsp + (i * 2);
                            
                            if ( i == 0 )
                                ifInfos[i].type = 1;
                            if ( i == 1 )
                                ifInfos[i].type = 2;
                        }
                        
                        // The same array reference is passed on every tick while its slots are
                        // overwritten. A panel that keeps the reference will see the next tick's
                        // values appear in place.
                        statusTreePanel.setInterfaceList (ifInfos, null);
                        Thread.sleep (2000);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } ).start();
    }
}
