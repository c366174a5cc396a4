package com.oblato.cpm_vclass.server.net.simulation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * Builds simulated status reports. Sets up the simulated timestamps and
 * counters and generates the text of a status report from the simulation's
 * settings.
 */
public class VclassSimStatusReport {

    /**
     * The field initializers run first, but the constructor overwrites sysTime and all three
     * counters, so the values that matter come from the constructor's draws.
     */
    long sysTime = System.currentTimeMillis();
    Random ranDm = new Random();
    /**
     * Fixed once per instance in the constructor. Every later report measures elapsed time from
     * this same start point, so the reported uptime keeps growing between calls.
     */
    long upTime;
    long netUpdateTime;
    /**
     * nextInt(n) returns 0 to n-1, so allowed falls in 0..5,999,999, denied in 0..3,999,999 and
     * rejected in 0..2,999,999.
     */
    long allowed = ranDm.nextInt(6000000);
    long denied = ranDm.nextInt(4000000);
    long rejected = ranDm.nextInt(3000000);

    /**
     * Picks a random start time for the simulated system so that the first report already shows
     * between about 1 day 1 hour and 10 days 23 hours of uptime.
     */
    public VclassSimStatusReport() {

        sysTime = System.currentTimeMillis();

        // The ranges are 1..10 days, 1..23 hours and 1..59 minutes. The +1 keeps each part from
        // being zero.
        int addDay = ranDm.nextInt(10) + 1;
        int addHour = ranDm.nextInt(23) + 1;
        int addMin = ranDm.nextInt(59) + 1;

        // This is computed in int arithmetic and only widened to long on assignment. The largest
        // value, 10 days 23 h 59 min, is 950,340,000 ms, which is below Integer.MAX_VALUE. A day
        // range above 24 would overflow before the widening. Example: 3 d 5 h 20 min = 259,200,000
        // + 18,000,000 + 1,200,000 = 278,400,000 ms.
        long addMSec = (addDay * 24 * 60 * 60 * 1000) + (addHour * 60 * 60 * 1000) + (addMin * 60 * 1000);

        // This is a count of whole seconds (1..5), not milliseconds. It is scaled by 1000 below.
        int addMSec2 = ranDm.nextInt(5) + 1;

        upTime = sysTime - (addMSec);

        // Places the network update time 1 to 5 seconds earlier than the simulated boot time.
        netUpdateTime = sysTime - (addMSec + (addMSec2 * 1000));

        // Same ranges as the field initializers. These draws replace the earlier ones.
        allowed = ranDm.nextInt(6000000);
        denied = ranDm.nextInt(4000000);
        rejected = ranDm.nextInt(3000000);

    } //  constructor

    /**
     * Generate the content of a status report.
     * 
     * @param simappl Simulation settings.
     * @return The generated status report text.
     */
    public String createStatusReport(VclassSimAppl simappl) {

        // build the text of a 'status' command
        StringBuffer reportBuf = new StringBuffer(14250); // close est length

        // Re-read on every call so the current time and the uptime advance between reports. upTime
        // is not reset here.
        sysTime = System.currentTimeMillis();

        // put in the simulated current time
        Date toDay = new Date(sysTime);
        // A new formatter is built per call, so no formatter instance is shared between threads.
        // It uses the JVM's default time zone and locale, so the printed time follows the host's
        // settings.
        SimpleDateFormat dformatter = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");
        reportBuf.append("Current UTC time : " + dformatter.format(toDay) + "\n");

        // simulated system up time
        long upMSecs = sysTime - upTime;

        // Whole hours are not folded into days. Example: 278,400,000 ms gives 77 hours, because 3
        // days is shown as 72 hours plus 5.
        long upHours = upMSecs / (60 * 60 * 1000);

        // The remainder after whole hours, converted to minutes. Example: 278,400,000 % 3,600,000
        // = 1,200,000, and 1,200,000 / 60,000 = 20 min.
        long upMins = (upMSecs % (60 * 60 * 1000)) / (60 * 1000);

        // The remainder after whole minutes, converted to seconds. Since upTime is set on whole
        // minutes, this reflects only the time elapsed since construction, in the range 0..59.
        long upSecs = ((upMSecs % (60 * 60 * 1000)) % (60 * 1000)) / 1000;

        reportBuf.append("System UP time : " + upHours + "h " + upMins + "m " + upSecs + "s\n\n");

        // placeholder header info
        reportBuf.append("Copyright (c) 1996-" + new GregorianCalendar().get(GregorianCalendar.YEAR)
                + " OblaTo Technologies, Inc\n");

        // Both simappl and simappl.version are read here. A null simappl throws
        // NullPointerException, and a null version prints as the text "null" in every version
        // column.
        reportBuf.append("Fireware Version: " + simappl.version + ", build: simulation\n");

        // The version comes from the settings. The build number and date are fixed text and stay
        // the same whichever version is set.
        reportBuf.append("pmm: Version " + simappl.version + ", Build 3715, Patch , , 6000, Feb 02 2005 5:12\n");

        reportBuf.append("RCE Module: Version " + simappl.version + ", Build 3715, Patch ,  Feb 02 2005  5:12 \n\n");

        reportBuf.append("Serial Number: 8083005909BC1\n");

        // The model comes straight from the settings. Only the version and the model change
        // between reports; the rest of the report is constant.
        reportBuf.append("Product Type: Firebox " + simappl.model + "\n\n");

        // Modules

        reportBuf.append("**\n");
        reportBuf.append("** Firebox Modular Components\n");
        reportBuf.append("**\n");

        // Rows below are aligned with spaces to this header. A version string longer or shorter
        // than the sample shifts the later columns of that row.
        reportBuf.append("Module         State     Version   Build Number   Build Time          \n");

        reportBuf.append("cmm_server     Alive     " + simappl.version + "       3715           Feb 02 2005 17:42   \n");

        reportBuf.append("ma             Alive     " + simappl.version + "       3715           Feb 02 2005 17:48   \n");

        reportBuf.append("mia            Alive     " + simappl.version + "       3715           Feb 02 2005 17:48   \n");

        reportBuf.append("iked           Alive     " + simappl.version + "       3715           Feb 02 2005 17:49   \n");

        reportBuf.append("snmpd          Alive     " + simappl.version + "       3715           Feb 02 2005 17:48   \n");

        reportBuf.append("ham            Alive     " + simappl.version + "       3715           Feb 02 2005 17:27   \n");

        reportBuf.append("tpdaemon       Alive     " + simappl.version + "       3715           Feb 02 2005 17:27   \n");

        reportBuf.append("admd           Alive     " + simappl.version + "       3715           Feb 02 2005 17:49   \n\n");

        // Log Configuration
        reportBuf.append("**\n");
        reportBuf.append("** Log configuration\n");
        reportBuf.append("**\n");

        reportBuf.append("Traffic Log: enable\n");

        reportBuf.append("Event Log: high\n");

        // The same address appears as the primary secure logging server below. Change both
        // together to keep the report consistent.
        reportBuf.append("Remote Log Server: 192.168.219.12\n");

        // Secure Rem Log

        reportBuf.append("**\n");
        reportBuf.append("** Secure Remote Logging\n");
        reportBuf.append("**\n");

        reportBuf.append("state  : enable\n");
        reportBuf.append("crypto : enable\n");

        reportBuf.append("**\n");
        // The count in this banner matches the single "primary" row that follows.
        reportBuf.append("** Total 1 Secure Remote Logging Server(s)\n");
        reportBuf.append("**\n");

        reportBuf.append("Type        Logging Server      \n");

        reportBuf.append("primary     192.168.219.12 \n\n");

        // Memory

        reportBuf.append("**\n");
        reportBuf.append("** Memory\n");
        reportBuf.append("**\n");

        reportBuf.append("          total:    used:     free:     shared:   buffers:  cached:             \n");

        // Fixed sample values in bytes. used + free equals total: 330,592,256 + 197,881,856 =
        // 528,474,112.
        reportBuf.append("Mem:      528474112 330592256 197881856 0         10694656  159059968 \n\n");

        // Load Average

        reportBuf.append("**\n");
        reportBuf.append("** Load Average\n");
        reportBuf.append("**\n");

        reportBuf.append("1-min   5-min   15-min  run-proc last-pid\n");

        // Fields are tab-separated here, unlike the space-aligned header above.
        reportBuf.append("0.00\t0.00\t0.00\t2/50\t9524\n\n");

        // Processes

        reportBuf.append("**\n");
        reportBuf.append("** Process\n");
        reportBuf.append("**\n");

        // A fixed process listing. Names in the module table above also appear here as processes,
        // so keep both lists in step when adding modules.
        reportBuf.append("F S UID        PID  PPID  C PRI  NI ADDR    SZ  WCHAN STIME TTY          TIME CMD\n");

        reportBuf.append("4 S root         1     0  0  68   0    -   347 10943f Feb01 ?        00:00:03 init [3]  \n");

        reportBuf.append("1 S root         2     1  0  69   0    -     0 10943f Feb01 ?        00:00:00 [keventd]\n");

        reportBuf.append("1 S root         3     1  0  79  19    -     0 10943f Feb01 ?        00:00:00 [ksoftirqd_CPU0]\n");

        reportBuf.append("1 S root         4     1  0  69   0    -     0 10943f Feb01 ?        00:00:00 [kswapd]\n");

        reportBuf.append("1 S root         5     1  0  69   0    -     0 10943f Feb01 ?        00:00:00 [bdflush]\n");

        reportBuf.append("1 S root         6     1  0  69   0    -     0 10943f Feb01 ?        00:00:00 [kupdated]\n");

        reportBuf.append("1 S root       320     1  0  69   0    -     0 10943f Feb01 ?        00:00:00 [frontpanel]\n");

        reportBuf.append("5 S root       581     1  0  69   0    -  1115 10943f Feb01 ?        00:00:12 syslogd -m 0 -p /var/dev/log -a /var/cfm_sandbox/rd/dev/log\n");

        reportBuf.append("5 S root       585     1  0  69   0    -   347 10943f Feb01 ?        00:00:01 klogd -x\n");

        reportBuf.append("0 S root       611     1  0  69   0    -   526 10943f Feb01 ?        00:00:00 /bin/sh /usr/wgrd/bin/do_restart.sh\n");

        reportBuf.append("1 S root       918     1  0  69   0    -   619 10943f Feb01 ?        00:04:29 lcdmenu\n");

        reportBuf.append("1 S root       920     1  0  68   0    -   814 10943f Feb01 ?        00:00:00 /usr/wgrd/bin/sshd -p 4118\n");

        reportBuf.append("1 S root      1670     1  0  68   0    -   363 10943f Feb01 ?        00:00:00 crond\n");

        reportBuf.append("0 S root      1674     1  0  69   0    -   345 10943f Feb01 ttyS0    00:00:00 /sbin/agetty 115200 ttyS0 vt100\n");

        reportBuf.append("0 S root     29845     1  0  69   0    -  2283 10943f Feb01 ?        00:00:00 tpdaemon\n");

        reportBuf.append("0 S root     29846     1  0  69   0    -   640 10943f Feb01 ?        00:00:00 ham\n");

        reportBuf.append("4 S root     29855     1  0  71   0    -  6581 10943f Feb01 ?        00:02:13 cmm_server\n");

        reportBuf.append("5 S root     30442     1  0  69   0    -  2242 10943f Feb01 ?        00:00:04 mia\n");

        reportBuf.append("1 S root     30444     1  0  69   0    -  2637 10943f Feb01 ?        00:00:00 ma\n");

        reportBuf.append("5 S nobody   30446     1  0  69   0    -  2576 10943f Feb01 ?        00:00:01 bosscfm                                                                           \n");

        reportBuf.append("5 S root     30447     1  0  69   0    -  1895 10943f Feb01 ?        00:00:53 snmpd\n");

        reportBuf.append("1 S root     30450     1  0  69   0    -  1605 10943f Feb01 ?        00:00:00 admd\n");

        reportBuf.append("5 S root     30451     1  0  69   0    -  2182 10943f Feb01 ?        00:00:00 iked\n");

        reportBuf.append("1 S nobody   30452 30446  0  73   5    -  2581 10943f Feb01 ?        00:00:00 wkrcfm-1: smtp clamav                                                             \n");

        reportBuf.append("1 S nobody   30453 30446  0  69   0    - 14623 10943f Feb01 ?        00:03:13 wkrcfm-2: outgoing http webblocker                                                \n");

        reportBuf.append("1 S nobody   30454 30446  0  69   0    -  3185 10943f Feb01 ?        00:00:00 wkrcfm-3: ips                                                                     \n");

        reportBuf.append("1 S root     30457     1  0  69   0    -  1231 10943f Feb01 ?        00:00:00 dvcpcd\n");

        reportBuf.append("4 S root     30458     1  0  69   0    -   872 10943f Feb01 ?        00:13:38 monitord\n");

        reportBuf.append("0 S root     30459     1  0  69   0    -  2180 10943f Feb01 ?        00:00:17 /usr/wgrd/goahead/webs\n");

        reportBuf.append("0 S root     30460     1  0  69   0    -   561 10943f Feb01 ?        00:00:00 /usr/wgrd/goahead/rhttpd\n");

        reportBuf.append("1 S nobody   30464 30446  0  69   0    -  2548 10943f Feb01 ?        00:00:00 wkrcfm-4: dns                                                                     \n");

        reportBuf.append("1 S nobody   30465 30446  0  69   0    -  3843 10943f Feb01 ?        00:00:00 wkrcfm-5: ftp                                                                     \n");

        reportBuf.append("1 S nobody   30466 30446  0  69   0    -  2543 10943f Feb01 ?        00:00:00 wkrcfm-6                                                                          \n");

        reportBuf.append("0 S nobody   30485 30452  0  73   5    -  1232 10943f Feb01 ?        00:00:00 scand\n");

        reportBuf.append("5 S root      1161     1  0  69   0    -   586 10943f Feb01 ?        00:00:00 ntpd -c /var/etc/ntp.conf\n");

        reportBuf.append("0 S root      9387 30459  0  69   0    -   534 10943f 14:30 ?        00:00:00 /bin/sh /bin/cli -i /tmp/cliDir/si_1458265489 -o /tmp/cliDir/so_1458265489 -s 1458\n");

        reportBuf.append("0 S root      9408  9387  9  70   0    -   903 10943f 14:30 ?        00:00:00 /bin/.cli -i /tmp/cliDir/si_1458265489 -o /tmp/cliDir/so_1458265489 -s 1458265489\n");

        reportBuf.append("0 S root      9505   611  0  69   0    -   376 10943f 14:30 ?        00:00:00 sleep 2s\n");

        reportBuf.append("0 S root      9526  9525  0  78   0    -   525 10943f 14:30 ?        00:00:00 sh -c ps -elf > /tmp/ps\n");

        reportBuf.append("4 R root      9527  9526  0  78   0    -   675      - 14:30 ?        00:00:00 ps -elf\n\n");

        // Interface info

        reportBuf.append("**\n");
        reportBuf.append("** Network Configuration\n");
        // This legend explains the EX, TR and OP codes used in the Type/MTU column of the table
        // below.
        reportBuf.append("** Type:  TR = trusted, EX = external, OP = optional\n");
        reportBuf.append("**\n");

        reportBuf.append("If-# Name                    Address    Type/MTU  Status IP-Assignment\n");

        // The /30 external address is repeated in the eth0 block, the routing table, the default
        // gateway and the external interface status. All of these must change together.
        reportBuf.append("0    External           203.0.113.202/30 EX/1500   up     static\n");

        // The trusted /24 address reappears in the eth1 block, the eth1 route and the ARP entry
        // for its gateway.
        reportBuf.append("1    Trusted         192.168.218.252/24 TR/1500   up     static\n");

        // Interfaces 2–9 are shown "down" here. Their detail blocks below omit RUNNING and show
        // zero traffic, which matches that state.
        reportBuf.append("2    Trusted-2              10.0.2.1/24 TR/1500   down   static\n");
        reportBuf.append("3    Optional-2             10.0.3.1/24 OP/1500   down   static\n");
        reportBuf.append("4    Optional-3             10.0.4.1/24 OP/1500   down   static\n");
        reportBuf.append("5    Optional-4             10.0.5.1/24 OP/1500   down   static\n");
        reportBuf.append("6    Optional-5             10.0.6.1/24 OP/1500   down   static\n");
        reportBuf.append("7    Optional-6             10.0.7.1/24 OP/1500   down   static\n");
        reportBuf.append("8    Optional-7             10.0.8.1/24 OP/1500   down   static\n");
        reportBuf.append("9    Optional-8             10.0.9.1/24 OP/1500   down   static\n\n");

        // Blocked sites exception

        reportBuf.append("**\n");
        // The total is 0 and only the column header follows. If rows are added, update the count
        // to match.
        reportBuf.append("** Total 0 Blocked-Site Exception IP Address(es)\n");
        reportBuf.append("**\n");

        reportBuf.append("Blocked-Site-Exception             Blocked-Type                  \n");

        // show any blocked sites
        reportBuf.append("**\n");
        // Same rule as above: the banner count must match the number of rows under the header.
        reportBuf.append("** Total 0 Blocked-Site IP Address(es)\n");
        reportBuf.append("**\n");

        reportBuf.append("Blocked-Site                       Blocked-Type                  \n");

        // dynamically blocked sites
        reportBuf.append("**\n");
        // Zero entries; the header is printed with no rows.
        reportBuf.append("** Total 0 Dynamic Blocked-Site IP Address(es)\n");
        reportBuf.append("**\n");
        reportBuf.append("** src: source, dst: destination\n");
        reportBuf.append("**\n");
        reportBuf.append("Blocked-Site   Blocked Type   Reason                   Expiration    \n");

        // show interface configs
        reportBuf.append("**\n");
        reportBuf.append("** Interfaces\n");
        reportBuf.append("**\n");

        // ext if
        reportBuf.append("eth0      Link encap:Ethernet  HWaddr 00:01:21:B0:44:3F  \n");

        reportBuf.append("          inet addr:203.0.113.202  Bcast:203.0.113.203  Mask:255.255.255.252\n");

        reportBuf.append("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:4016956 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:3919685 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        // The figures in parentheses are the byte count divided by 1,048,576. Example:
        // 1,409,173,713 / 1,048,576 ≈ 1343.8 MiB.
        reportBuf.append("          RX bytes:1409173713 (1343.8 MiB)  TX bytes:301345669 (287.3 MiB)\n");
        reportBuf.append("          Base address:0xb000 Memory:fd800000-fd820000 \n\n");

        reportBuf.append("eth0:1    Link encap:Ethernet  HWaddr 00:01:21:B0:44:3F  \n");

        // An alias of eth0 with the same hardware address. It has no traffic counters of its own.
        reportBuf.append("          inet addr:0.0.0.1  Bcast:255.255.255.255  Mask:0.0.0.0\n");

        reportBuf.append("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");

        reportBuf.append("          Base address:0xb000 Memory:fd800000-fd820000 \n\n");

        reportBuf.append("eth1      Link encap:Ethernet  HWaddr 00:01:21:B0:44:40  \n");

        reportBuf.append("          inet addr:192.168.218.252  Bcast:192.168.218.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:4739218 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:4500146 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        reportBuf.append("          RX bytes:369421814 (352.3 MiB)  TX bytes:1571106834 (1498.3 MiB)\n");
        reportBuf.append("          Base address:0xc000 Memory:fd9e0000-fda00000 \n\n");

        reportBuf.append("eth2      Link encap:Ethernet  HWaddr 00:01:21:B0:44:41  \n");

        reportBuf.append("          inet addr:10.0.2.1  Bcast:10.0.2.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        // These interfaces have zero traffic, so both the byte counts and the parenthesized sizes
        // are zero.
        reportBuf.append("          RX bytes:0 (0.0 iB)  TX bytes:0 (0.0 iB)\n");
        reportBuf.append("          Base address:0xc100 Memory:fd9c0000-fd9e0000 \n\n");

        reportBuf.append("eth3      Link encap:Ethernet  HWaddr 00:01:21:B0:44:42  \n");

        reportBuf.append("          inet addr:10.0.3.1  Bcast:10.0.3.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        reportBuf.append("          RX bytes:0 (0.0 iB)  TX bytes:0 (0.0 iB)\n");
        reportBuf.append("          Interrupt:5 Base address:0xf000 \n\n");

        reportBuf.append("eth4      Link encap:Ethernet  HWaddr 00:01:21:B0:44:43  \n");

        reportBuf.append("          inet addr:10.0.4.1  Bcast:10.0.4.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        reportBuf.append("          RX bytes:0 (0.0 iB)  TX bytes:0 (0.0 iB)\n");
        reportBuf.append("          Interrupt:10 Base address:0x1000 \n\n");

        reportBuf.append("eth5      Link encap:Ethernet  HWaddr 00:01:21:B0:44:44  \n");

        reportBuf.append("          inet addr:10.0.5.1  Bcast:10.0.5.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        reportBuf.append("          RX bytes:0 (0.0 iB)  TX bytes:0 (0.0 iB)\n");
        reportBuf.append("          Interrupt:12 Base address:0x3000 \n\n");

        reportBuf.append("eth6      Link encap:Ethernet  HWaddr 00:01:21:B0:44:45  \n");

        reportBuf.append("          inet addr:10.0.6.1  Bcast:10.0.6.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        reportBuf.append("          RX bytes:0 (0.0 iB)  TX bytes:0 (0.0 iB)\n");
        reportBuf.append("          Interrupt:11 Base address:0x5000 \n\n");

        reportBuf.append("eth7      Link encap:Ethernet  HWaddr 00:01:21:B0:44:46  \n");

        reportBuf.append("          inet addr:10.0.7.1  Bcast:10.0.7.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        reportBuf.append("          RX bytes:0 (0.0 iB)  TX bytes:0 (0.0 iB)\n");
        reportBuf.append("          Interrupt:5 Base address:0x7000 \n\n");

        reportBuf.append("eth8      Link encap:Ethernet  HWaddr 00:01:21:B0:44:47  \n");

        reportBuf.append("          inet addr:10.0.8.1  Bcast:10.0.8.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        reportBuf.append("          RX bytes:0 (0.0 iB)  TX bytes:0 (0.0 iB)\n");
        reportBuf.append("          Interrupt:10 Base address:0x9000 \n\n");

        reportBuf.append("eth9      Link encap:Ethernet  HWaddr 00:01:21:B0:44:48  \n");

        reportBuf.append("          inet addr:10.0.9.1  Bcast:10.0.9.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        reportBuf.append("          RX bytes:0 (0.0 iB)  TX bytes:0 (0.0 iB)\n");
        reportBuf.append("          Interrupt:12 Base address:0xb000 \n\n");

        // loop back

        reportBuf.append("lo        Link encap:Local Loopback  \n");

        reportBuf.append("          inet addr:127.0.0.1  Mask:255.0.0.0\n");

        // Loopback traffic is symmetric, so the RX and TX counters are equal.
        reportBuf.append("          UP LOOPBACK RUNNING  MTU:16436  Metric:1\n");
        reportBuf.append("          RX packets:43609 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:43609 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:0 \n");
        reportBuf.append("          RX bytes:7100481 (6.7 MiB)  TX bytes:7100481 (6.7 MiB)\n\n");

        // route table
        reportBuf.append("**\n");
        reportBuf.append("** Routes\n");
        reportBuf.append("**\n");

        reportBuf.append("Kernel IP routing table\n");

        // Connected routes use "*" with flag U. Entries that go through a gateway use UG.
        reportBuf.append("Destination     Gateway         Genmask         Flags   MSS Window  irtt Iface\n");
        // ext if net
        reportBuf.append("203.0.113.200   *               255.255.255.252 U         0 0          0 eth0\n");
        // interface nets
        reportBuf.append("10.0.4.0        *               255.255.255.0   U         0 0          0 eth4\n");
        reportBuf.append("10.0.5.0        *               255.255.255.0   U         0 0          0 eth5\n");
        reportBuf.append("10.0.6.0        *               255.255.255.0   U         0 0          0 eth6\n");
        reportBuf.append("10.0.7.0        *               255.255.255.0   U         0 0          0 eth7\n");
        reportBuf.append("10.0.2.0        *               255.255.255.0   U         0 0          0 eth2\n");
        reportBuf.append("10.0.3.0        *               255.255.255.0   U         0 0          0 eth3\n");
        reportBuf.append("192.168.218.0   *               255.255.255.0   U         0 0          0 eth1\n");
        reportBuf.append("10.0.8.0        *               255.255.255.0   U         0 0          0 eth8\n");
        reportBuf.append("10.0.9.0        *               255.255.255.0   U         0 0          0 eth9\n");
        // nets behind the trusted gateway
        reportBuf.append("192.168.0.0     192.168.218.254 255.255.0.0     UG        0 0          0 eth1\n");
        reportBuf.append("10.0.0.0        192.168.218.254 255.0.0.0       UG        0 0          0 eth1\n");
        // loop back net
        reportBuf.append("127.0.0.0       *               255.0.0.0       U         0 0          0 lo\n");
        // default gw
        reportBuf.append("default         203.0.113.201   0.0.0.0         UG        0 0          0 eth0\n");
        // The final table line ends with a blank line that separates it from the next section.
        reportBuf.append("default         203.0.113.201   0.0.0.0         UG        0 0          0 eth0\n\n");
        // arp table
        reportBuf.append("**\n");
        reportBuf.append("** ARP Table\n");
        reportBuf.append("**\n");

        // There is one entry per gateway used in the routing table: trusted first, then external.
        reportBuf.append("Address                  HWtype  HWaddress           Flags Mask            Iface\n");
        // trusted gw
        reportBuf.append("192.168.218.254          ether   00:04:96:05:57:AE   C                     eth1\n");
        // ext gw
        reportBuf.append("203.0.113.201            ether   00:06:28:1F:19:C0   C                     eth0\n\n");
        // interface status
        reportBuf.append("**\n");
        reportBuf.append("** External interface status\n");
        reportBuf.append("**\n");

        // Repeats the eth0 settings from above. The IP and netmask must match the /30 used there.
        reportBuf.append("Interface                     : eth0 \n");

        reportBuf.append("Mode                          : static\n");

        reportBuf.append("State                         : success\n");

        reportBuf.append("IP                            : 203.0.113.202\n");

        reportBuf.append("Netmask                       : 255.255.255.252\n");

        reportBuf.append("MTU                           : 1500\n\n");
        // dhcp leases

        reportBuf.append("**\n");
        reportBuf.append("** DHCP server leases\n");
        // The section ends with the header only, and the blank line closes the report.
        reportBuf.append("**\n\n");

        // Each call returns a fresh string. Only the time-dependent lines differ from one call to
        // the next.
        return (reportBuf.toString());
    } // createStatusReport()

} // class VclassSimStatusReport
