package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.util.Utils;
import com.oblato.util.comm.cmm.CmmConst;
import java.util.Date;

public class FrontPanel
    extends DefaultADPanel
    implements CmmConst
{
    /**
     * Snapshot of one certificate for the status tree; fields are public and filled by the caller,
     * so validFrom and validTo must be non-null before getCertStatus is called.
     */
    public static class CertInfo
        implements Utils.HasIdName
    {
        /**
         * Get the certificate status message
         * @param appTime Application time
         * @return Certificate status message
         */
        public String getCertStatus( Date appTime )
        {
            // type 5 marks a revoked certificate
            if ( type == 5 )
                return Resource.getString( "FrontPanel.cert.revoked" );
            // Order matters: revocation wins over the date checks, and a not-yet-valid certificate
            // is reported before an expired one. The bounds are inclusive, so a time equal to
            // validFrom or validTo still counts as valid.
            if ( validFrom.getTime() > appTime.getTime() )
                return Resource.getString( "FrontPanel.cert.invalid" );
            if ( validTo.getTime() < appTime.getTime() )
                return Resource.getString( "FrontPanel.cert.expired" );
            return Resource.getString( "FrontPanel.cert.valid" );
        }

        public String getName()
        {
            return name;
        }

        public long getId()
        {
            return (long)id;
        }

        public int id;
        public String name;
        public int type;
        public Date validFrom;
        public Date validTo;
        public String fingerprint;
        /**
         * Not used by getCertStatus; the status is judged against the appTime passed in, not
         * against this stamp.
         */
        public Date sysTime;   // System time stamp when this certificate info is saved.
        public boolean pending;   // Indicate whether the certificate is in pending state.
    };

    /**
     * Identity, ordering and equality all rest on id alone, so two peers with the same id but
     * different addresses compare as equal.
     */
    public static class PeerInfo
        implements Utils.HasIdName, Comparable
    {
        public String getName()
        {
            return peerIp;
        }

        public long getId()
        {
            return id;
        }

        /**
         * Throws ClassCastException for anything that is not a PeerInfo, and NullPointerException
         * for null. The explicit comparisons avoid the overflow that subtracting two long ids and
         * casting to int could cause.
         */
        public int compareTo( Object obj )
        {
            if ( this.id > ((PeerInfo)obj).getId() )
                return 1;
            if ( this.id < ((PeerInfo)obj).getId() )
                return -1;
            return 0;
        }

        /**
         * Unlike the usual contract, this throws instead of returning false for null or a foreign
         * type. hashCode is not overridden, so equal peers can land in different hash buckets.
         */
        public boolean equals( Object obj )
        {
            return this.id == ((PeerInfo)obj).getId();
        }

        public long id;
        public String peerIp;
        public long tunnelIds[];
        public TunnelInfo tunnelInfos[];
    };

    /**
     * Identity, ordering and equality rest on id alone, in the same way as PeerInfo.
     */
    public static class BovpnGwInfo
        implements Utils.HasIdName, Comparable
    {
        public String getName()
        {
            return gwName;
        }

        public long getId()
        {
            return id;
        }

        /**
         * Throws ClassCastException for anything that is not a BovpnGwInfo. The explicit
         * comparisons keep long ids from overflowing an int result.
         */
        public int compareTo( Object obj )
        {
            if ( this.id > ((BovpnGwInfo)obj).getId() )
                return 1;
            if ( this.id < ((BovpnGwInfo)obj).getId() )
                return -1;
            return 0;
        }

        /**
         * Throws on null or a foreign type, and hashCode is not overridden, so this is not suited
         * to hash-based collections.
         */
        public boolean equals( Object obj )
        {
            return this.id == ((BovpnGwInfo)obj).getId();
        }

        public long id;
        public String gwName;
        public boolean enabled;
        public String version;
        public ErrorMessageInfo errMsgList[];
        public LRPairInfo lrPairInfos[];
        /**
         * Starts at -1 rather than 0, so a count that was never filled in can be told apart from a
         * real count of zero tunnels.
         */
        public int numConfTunnels = -1;
        public int numActiveTunnels;
        public long lrPairIds[];
        public String ikePolicyList[];
        public boolean vifEnabled;
        public String vifName;
        public int vifProto;
        public RouteTableInfo VifRoutesInfo[];
    };

    public static class TunnelInfo
        implements Utils.HasIdName
    {
        public String getName()
        {
            return ipsecName;
        }

        public long getId()
        {
            return id;
        }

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
        public boolean missingData;   // A flag to indicate whether the data is missing this time.
    };

    public static class RasVpnUserInfo
        implements Utils.HasIdName
    {
        public String getName()
        {
            return name;
        }

        public long getId()
        {
            return id;
        }

        public long id;
        public int type;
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
         * These are plain mutable statics, not finals, so any code can reassign them.
         */
        static public int TYPE_IPSEC = 2;
        static public int TYPE_IKEV2 = 14;

        public int iconState = 0;
    };

    private FrontPanelTreePanel statusTreePanel;
    private InterfaceInfo ifInfos[];
    private PeerInfo peerInfos[];
    private RasVpnUserInfo rasUserInfos[];
    private int refreshCount;

    private DetailInfo testDetailInfo;
    private InterfaceInfo testIfInfos[];
    private CertInfo testCertInfos[];
    private BovpnGwInfo testBovnGwInfos[];
    private LRPairInfo testLrPairInfos[];
    private RasVpnUserInfo testRasUserInfos[];

    /**
     * Builds the sample data only on the first refresh; later calls return the same instance.
     * Because testGetBasicInfo increments refreshCount, it has to run first in each refresh or
     * this returns null.
     */
    private DetailInfo testGetDetailInfo()
    {
        if ( refreshCount == 1 )
        {
            testDetailInfo = new DetailInfo();
            testDetailInfo.appTime = new Date();
            testDetailInfo.sysUpTime = 3521091L;
            testDetailInfo.loghost = "192.168.228.215";
            testDetailInfo.loghost2 = "192.168.228.210";
            testDetailInfo.dimServerName = "dimension.example.com";
            testDetailInfo.dimServerAddr = "10.148.29.47";
            testDetailInfo.allowedPackets = 64;
            testDetailInfo.deniedPackets = 2;
            testDetailInfo.authenticatedUsers = 22;
            testDetailInfo.totalConnections = 45;
            testDetailInfo.activeConnections = 20;
            testDetailInfo.serialNumber = "5052007418-A20";
            testDetailInfo.contact = "Who is my contact";
            testDetailInfo.location = "Where am I";
            testDetailInfo.lastConfigChange = new Date();
        }

        return testDetailInfo;
    }

    private BasicInfo testGetBasicInfo()
    {
        // Every test getter keys off this counter, so calling this once per refresh is what keeps
        // the sample arrays from being rebuilt.
        refreshCount++;

        return new BasicInfo( "Demo Firebox", "Firebox X2000", "192.168.228.55",
            "6.0", "" );
    }

    private String testGetGateway()
    {
        return "192.168.228.254";
    }

    /**
     * Builds six interfaces once; indices 0 and 1 are then given types 1 and 2 and the rest keep
     * type 3. Later refreshes return the same array.
     */
    private InterfaceInfo[] testGetInterfaceList()
    {
        if ( refreshCount == 1 )
        {
            testIfInfos = new InterfaceInfo[6];
            for ( int i = 0; i < testIfInfos.length; i++ )
            {
                testIfInfos[i] = new InterfaceInfo();
                testIfInfos[i].id = i;
                testIfInfos[i].ip = "192.168.228.20" + i;
                testIfInfos[i].netmask = "255.255.255.0";
                testIfInfos[i].macAddr = "00:9A:0B:03:2A:4" + i;
                testIfInfos[i].name = "Interface " + i;
                testIfInfos[i].type = 3;
                testIfInfos[i].assignType = 1;
            }
            testIfInfos[0].type = 1;
            testIfInfos[1].type = 2;
        }

        return testIfInfos;
    }

    private CertInfo[] testGetCertList()
    {
        if ( refreshCount == 1 )
        {

            testCertInfos = new CertInfo[2];
            testCertInfos[0] = new CertInfo();
            testCertInfos[1] = new CertInfo();
            testCertInfos[0].id = 0;
            testCertInfos[1].id = 1;
            testCertInfos[0].name = "Sample Vendor Inc";
            testCertInfos[1].name = "Sample Cert";
            // 86400000*10 is 864,000,000, which still fits in an int, so this sample begins ten
            // days before now. Adding a factor of three more would overflow int before the value
            // is widened to long.
            testCertInfos[0].validFrom = new Date( System.currentTimeMillis() - 86400000*10 );
            // The sample already has validFrom in the past and validTo in the future, so both
            // certificates report as valid.
            testCertInfos[1].validFrom = new Date( System.currentTimeMillis() - 50065408 );
            testCertInfos[0].validTo = new Date( System.currentTimeMillis() + 25032704 );
            testCertInfos[1].validTo = new Date( System.currentTimeMillis() + 100130816 );
            testCertInfos[0].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
            testCertInfos[1].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
            testCertInfos[0].sysTime = new Date();
            testCertInfos[1].sysTime = new Date();
        }

        return testCertInfos;
    }

    /**
     * Only lrPairIds holds real ids; the lrPairInfos slots are left null until testGetTunnelList
     * supplies objects.
     */
    private BovpnGwInfo[] testGetBovpnGwList()
    {
        if ( refreshCount == 1 )
        {
            testBovnGwInfos = new BovpnGwInfo[3];
            testBovnGwInfos[0] = new BovpnGwInfo();
            testBovnGwInfos[0].id = 1;
            testBovnGwInfos[0].gwName = "Westin-Two";
            testBovnGwInfos[0].numActiveTunnels = 1;
            testBovnGwInfos[0].lrPairIds = new long[] { 1 };
            testBovnGwInfos[0].lrPairInfos = new LRPairInfo[1];

            testBovnGwInfos[1] = new BovpnGwInfo();
            testBovnGwInfos[1].id = 2;
            testBovnGwInfos[1].gwName = "505";
            testBovnGwInfos[1].numActiveTunnels = 1;
            testBovnGwInfos[1].lrPairIds = new long[] { 2 };
            testBovnGwInfos[1].lrPairInfos = new LRPairInfo[1];

            testBovnGwInfos[2] = new BovpnGwInfo();
            testBovnGwInfos[2].id = 3;
            testBovnGwInfos[2].gwName = "SJC";
            testBovnGwInfos[2].numActiveTunnels = 2;
            testBovnGwInfos[2].lrPairIds = new long[] { 3,4 };
            testBovnGwInfos[2].lrPairInfos = new LRPairInfo[2];
        }

        return testBovnGwInfos;
    }

    /**
     * Rebuilds on every call, sized by gwInfo.lrPairIds, which must be non-null. The shared field
     * is overwritten, so only the result of the last call is kept.
     */
    private LRPairInfo[] testGetTunnelList( BovpnGwInfo gwInfo )
    {
        testLrPairInfos = new LRPairInfo[gwInfo.lrPairIds.length];
        for ( int i = 0; i < testLrPairInfos.length; i++ )
            testLrPairInfos[i] = new LRPairInfo();

        return testLrPairInfos;
    }

    /**
     * Built once on the first refresh, like the other test lists. The traffic counters are set so
     * that one user has no traffic, one only sends and one only receives.
     */
    private RasVpnUserInfo[] testGetRasUserList()
    {
        if ( refreshCount == 1 )
        {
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

    // Feeds the status tree with simulated data in a background thread.
    private void testFrontPanel()
    {
        new Thread(
            new Runnable()
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep( 2000 );
                        statusTreePanel.setBasicInfo( new BasicInfo(
                            "Demo Firebox", "Firebox X2000", "192.168.228.55",
                            "6.0", "" ) );

                        Thread.sleep( 2000 );
                        statusTreePanel.setGateway( "192.168.228.254" );
                        Thread.sleep( 1000 );

                        CertInfo[] certs = new CertInfo[2];
                        certs[0] = new CertInfo();
                        certs[1] = new CertInfo();
                        certs[0].id = 0;
                        certs[1].id = 1;
                        certs[0].name = "Sample Vendor Inc";
                        certs[1].name = "Sample Cert";
                        certs[0].validFrom = new Date( System.currentTimeMillis() - 86400000*10 );
                        certs[1].validFrom = new Date( System.currentTimeMillis() - 50065408 );
                        certs[0].validTo = new Date( System.currentTimeMillis() + 25032704 );
                        certs[1].validTo = new Date( System.currentTimeMillis() + 100130816 );
                        certs[0].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
                        certs[1].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
                        certs[0].sysTime = new Date();
                        certs[1].sysTime = new Date();
                        statusTreePanel.setCertList( certs );
                        Thread.sleep( 1000 );

                        InterfaceInfo ifInfos[] = new InterfaceInfo[6];
                        for ( int i = 0; i < ifInfos.length; i++ )
                        {
                            ifInfos[i] = new InterfaceInfo();
                            ifInfos[i].id = i;
                            ifInfos[i].ip = "192.168.228.20" + i;
                            ifInfos[i].netmask = "255.255.255.0";
                            ifInfos[i].macAddr = "00:9A:0B:03:2A:4" + i;
                            ifInfos[i].name = "Interface " + i;
                            ifInfos[i].type = 3;
                            ifInfos[i].assignType = 1;
                        }
                        ifInfos[0].type = 1;
                        ifInfos[1].type = 2;
                        statusTreePanel.setInterfaceList( ifInfos, null );
                        Thread.sleep( 1000 );

                        PeerInfo peerInfos[] = new PeerInfo[3];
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
                        // This peer is given an empty tunnel array rather than null, as sample
                        // data for a peer with no tunnels.
                        peerInfos[2].tunnelIds = new long[] {  };
                        Thread.sleep( 1000 );

                        RasVpnUserInfo rasUserInfos[] = new RasVpnUserInfo[3];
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
                        statusTreePanel.setRasUserList( rasUserInfos );
                        Thread.sleep( 1000 );

                        TunnelInfo tunnelInfos[] = new TunnelInfo[1];
                        tunnelInfos[0] = new TunnelInfo();
                        Thread.sleep( 1000 );

                        // Alternates between empty lists, a single entry and full lists so that
                        // the tree has to handle removal and re-adding of rows.
                        statusTreePanel.setInterfaceList( new InterfaceInfo[0], null );
                        Thread.sleep( 2000 );

                        statusTreePanel.setCertList( new CertInfo[0] );
                        Thread.sleep( 2000 );

                        // The same certs array is passed in again after the empty list, so it must
                        // not have been changed by the earlier call.
                        statusTreePanel.setCertList( certs );
                        statusTreePanel.setRasUserList( new RasVpnUserInfo[0] );
                        Thread.sleep( 2000 );

                        statusTreePanel.setRasUserList( new RasVpnUserInfo[]{ rasUserInfos[0] } );
                        Thread.sleep( 2000 );

                        statusTreePanel.setRasUserList( rasUserInfos );
                        Thread.sleep( 2000 );

                        statusTreePanel.setRasUserList( new RasVpnUserInfo[0] );
                        Thread.sleep( 2000 );

                        statusTreePanel.setRasUserList( rasUserInfos );
                        Thread.sleep( 2000 );

                        // Ends only when an exception is thrown; InterruptedException from sleep
                        // falls into the catch below and stops the thread.
                        while ( true )
                        {
                            // Each pass replaces every element with a new object instead of
                            // changing it in place, so the array handed to the panel earlier is
                            // changed underneath it.
                            for ( int i = 0; i < ifInfos.length; i++ )
                            {
                                // Keeps the previous counters before replacing the object so the
                                // totals keep climbing.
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

                                // Index i gains i*10 received bytes per pass, so interface 0 never
                                // changes and interface 5 gains 50 each pass.
                                ifInfos[i].recvBytes = oldrb + i*10;
                                ifInfos[i].recvPackets = oldrp + i*4;
                                ifInfos[i].sentBytes = oldsb + i*5;
                                ifInfos[i].sentPackets = oldsp + i*2;

                                // Repeats the type override used in the first build so that
                                // interfaces 0 and 1 keep types 1 and 2 after each rebuild.
                                if ( i == 0 )
                                    ifInfos[i].type = 1;
                                if ( i == 1 )
                                    ifInfos[i].type = 2;
                            }
                            statusTreePanel.setInterfaceList( ifInfos, null );
                            Thread.sleep( 2000 );
                        }
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
            }
        ).start();
    }
}
