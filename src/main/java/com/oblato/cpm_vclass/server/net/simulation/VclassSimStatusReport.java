/*
 * Produces text that imitates a network appliance's diagnostic output for a simulation server:
 * createStatusReport returns a status report as a String, and createReportFile writes a much
 * longer system report to a named file. The constructor picks a random boot instant between just
 * over one day and just under eleven days before the current clock. createStatusReport turns the
 * gap between that instant and the time of each call into an hours, minutes and seconds uptime
 * line, so the uptime keeps growing while the instance lives. Both report methods read only the
 * model and version fields of the VclassSimAppl they are given; a few further values come from the
 * shared Random, and the rest is fixed literal text. The sysTime field is overwritten by the
 * constructor and by every report call, so it holds the time of whichever of these ran last.
 */
package com.oblato.cpm_vclass.server.net.simulation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * Builds simulated status reports. Sets up the simulated timestamps and
 * counters and generates the text of a status report from the simulation's
 * settings, or writes a simulated system status report to a file, using the
 * application's model and version.
 */
public class VclassSimStatusReport {

    /**
     * Wall-clock milliseconds since the epoch. It is read here, again in the constructor, and
     * again at the start of each report method, so uptime arithmetic always uses the clock reading
     * of the current call rather than the moment the object was built.
     */
    long sysTime = System.currentTimeMillis();
    /**
     * Unseeded generator shared by the field initializers, the constructor and createReportFile.
     * Because no seed is given, two instances normally get different uptimes and counters, and one
     * run's output cannot be reproduced in the next run.
     */
    Random ranDm = new Random();
    /**
     * Simulated boot instant in epoch milliseconds, fixed once by the constructor and never
     * changed afterwards; createStatusReport subtracts it from the fresh clock reading, so each
     * later call reports a longer uptime than the one before.
     */
    long upTime;
    /**
     * Epoch milliseconds set by the constructor to one to five whole seconds earlier than upTime,
     * so it always lies before the simulated boot instant and is likewise never updated after
     * construction.
     */
    long netUpdateTime;
    /**
     * Random counter in the range 0 to 5,999,999, since the bound passed to nextInt is exclusive.
     * This initializer draws a value and the constructor body then draws a fresh one from the same
     * range, so the value seen after construction is the constructor's draw.
     */
    long allowed = ranDm.nextInt(6000000);
    /**
     * Same pattern as allowed with an exclusive bound of 4,000,000, giving 0 to 3,999,999; the
     * constructor's second draw replaces the value drawn here.
     */
    long denied = ranDm.nextInt(4000000);
    /**
     * Same pattern again with an exclusive bound of 3,000,000, giving 0 to 2,999,999, and again
     * replaced by the constructor's draw.
     */
    long rejected = ranDm.nextInt(3000000);

    /**
     * Field initializers run before this body, so the Random instance and the first set of counter
     * values already exist when it starts; the body only has to compute the offsets and redraw the
     * counters.
     */
    public VclassSimStatusReport() {

        // Re-reads the clock so the uptime offset below is measured from the moment the body runs,
        // a little after the initializer's own reading of the same field.
        sysTime = System.currentTimeMillis();

        // Picks 1 to 10 days: nextInt(10) returns 0 to 9 and the +1 shifts that up, so the day
        // part of the offset is never zero.
        int addDay = ranDm.nextInt(10) + 1;
        // Hours come out as 1 to 23 and the minutes on the next line as 1 to 59; the +1 excludes
        // zero in both, so the offset is at least 1 day, 1 hour and 1 minute and at most 10 days,
        // 23 hours and 59 minutes.
        int addHour = ranDm.nextInt(23) + 1;
        int addMin = ranDm.nextInt(59) + 1;

        // Every product here is int arithmetic. The largest term, 10 days, is 864,000,000 ms and
        // the largest possible sum, 950,340,000 ms, is below Integer.MAX_VALUE, so nothing
        // overflows before the result widens to long. Example: 2 days, 3 hours and 4 minutes give
        // 172,800,000 + 10,800,000 + 240,000 = 183,840,000 ms.
        long addMSec = (addDay * 24 * 60 * 60 * 1000) + (addHour * 60 * 60 * 1000) + (addMin * 60 * 1000);

        // Extra gap of 1 to 5, counted as whole seconds when netUpdateTime is computed below.
        int addMSec2 = ranDm.nextInt(5) + 1;

        // Backdates the boot instant by the offset; with the 183,840,000 ms example a report
        // produced immediately afterwards shows 51h 4m 0s, because the hours are not split into
        // days.
        upTime = sysTime - (addMSec);

        // The seconds gap is added to the offset before subtracting, so netUpdateTime lands
        // further in the past than upTime; with addMSec2 = 3 and the example offset it is
        // 183,843,000 ms before sysTime, three seconds before upTime.
        netUpdateTime = sysTime - (addMSec + (addMSec2 * 1000));

        // Replaces the values drawn by the field initializers with new draws from the same ranges;
        // the initializer draws are simply discarded.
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

        // Refreshes the shared clock field so every call stamps the report with its own time and
        // measures uptime up to that moment rather than up to construction or an earlier call.
        sysTime = System.currentTimeMillis();

        // put in the simulated current time
        Date toDay = new Date(sysTime);
        // The pattern yields abbreviated weekday and month names, the day of month without zero
        // padding, 24-hour time and a four-digit year. The formatter is local to the call, so no
        // SimpleDateFormat instance, a class that is not thread-safe, is shared between calls; it
        // formats in the JVM's default time zone and locale.
        SimpleDateFormat dformatter = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");
        // Every line of the report ends in a bare newline character rather than the platform line
        // separator, so the returned String has the same line endings on every operating system.
        reportBuf.append("Current UTC time : " + dformatter.format(toDay) + "\n");

        // simulated system up time
        long upMSecs = sysTime - upTime;

        // Integer division by 3,600,000 gives whole hours with no day field, so uptimes past a day
        // show as large hour counts; for example 183,845,500 ms gives 51 hours, because 51 x
        // 3,600,000 = 183,600,000.
        long upHours = upMSecs / (60 * 60 * 1000);

        // The remainder after whole hours is divided by 60,000 to get whole minutes; for
        // 183,845,500 ms the remainder is 245,500, giving 4 minutes.
        long upMins = (upMSecs % (60 * 60 * 1000)) / (60 * 1000);

        // The inner modulo already strips whole hours and the second strips whole minutes, leaving
        // milliseconds past the last minute; 245,500 % 60,000 is 5,500, which gives 5 seconds with
        // the 500 ms truncated by integer division.
        long upSecs = ((upMSecs % (60 * 60 * 1000)) % (60 * 1000)) / 1000;

        reportBuf.append("System UP time : " + upHours + "h " + upMins + "m " + upSecs + "s\n\n");

        // placeholder header info
        reportBuf.append("Copyright (c) 1996-" + new GregorianCalendar().get(GregorianCalendar.YEAR)
                + " OblaTo Technologies, Inc\n");

        // The version from the simulation settings is spliced into this line and into every later
        // version column, so changing VclassSimAppl.version changes all of them at once; if
        // simappl is null, this first field read throws NullPointerException and no text is
        // returned.
        reportBuf.append("Fireware Version: " + simappl.version + ", build: simulation\n");

        // Only the version comes from the settings; the build number and build timestamp are
        // literal and stay the same for every model and version.
        reportBuf.append("pmm: Version " + simappl.version + ", Build 3715, Patch , , 6000, Feb 02 2005 5:12\n");

        // Two newlines close the firmware lines and leave a blank line before the serial number.
        reportBuf.append("RCE Module: Version " + simappl.version + ", Build 3715, Patch ,  Feb 02 2005  5:12 \n\n");

        // The serial number is fixed text, not derived from the settings, so every simulated unit
        // reports the same value.
        reportBuf.append("Serial Number: 8083005909BC1\n");

        // The only place the model setting appears in this report; it is appended after fixed
        // product-type text, and two newlines separate it from the module banner.
        reportBuf.append("Product Type: Firebox " + simappl.model + "\n\n");

        // Modules

        reportBuf.append("**\n");
        // Each section opens with a three-line banner of double asterisks around its title, and
        // the same banner pattern is repeated for every section below.
        reportBuf.append("** Firebox Modular Components\n");
        reportBuf.append("**\n");

        // Column header padded with spaces. The module rows below keep these columns aligned only
        // while the version string keeps its expected width, because the version is inserted
        // between literal runs of padding.
        reportBuf.append("Module         State     Version   Build Number   Build Time          \n");

        // Every module row reuses build 3715, whereas createReportFile uses build 2039 for its
        // modules, so the two reports are independent texts and are not built from shared data.
        reportBuf.append("cmm_server     Alive     " + simappl.version + "       3715           Feb 02 2005 17:42   \n");

        // Rows differ only in module name and literal build time; each concatenates the current
        // simappl.version the same way as the first row.
        reportBuf.append("ma             Alive     " + simappl.version + "       3715           Feb 02 2005 17:48   \n");

        reportBuf.append("mia            Alive     " + simappl.version + "       3715           Feb 02 2005 17:48   \n");

        reportBuf.append("iked           Alive     " + simappl.version + "       3715           Feb 02 2005 17:49   \n");

        reportBuf.append("snmpd          Alive     " + simappl.version + "       3715           Feb 02 2005 17:48   \n");

        reportBuf.append("ham            Alive     " + simappl.version + "       3715           Feb 02 2005 17:27   \n");

        reportBuf.append("tpdaemon       Alive     " + simappl.version + "       3715           Feb 02 2005 17:27   \n");

        // The last row ends with two newlines to separate the module table from the log block; the
        // eight module names listed here all appear again as processes in the process table
        // further down.
        reportBuf.append("admd           Alive     " + simappl.version + "       3715           Feb 02 2005 17:49   \n\n");

        // Log Configuration
        reportBuf.append("**\n");
        // Log settings are fixed strings and ignore the simulation settings.
        reportBuf.append("** Log configuration\n");
        reportBuf.append("**\n");

        // Traffic logging is shown enabled and the event level as high; both are literal.
        reportBuf.append("Traffic Log: enable\n");

        reportBuf.append("Event Log: high\n");

        // The remote log server named here is the same host later listed as the primary secure
        // logging server; this section ends with a single newline, so no blank line separates it
        // from the next banner.
        reportBuf.append("Remote Log Server: 192.168.219.12\n");

        // Secure Rem Log

        reportBuf.append("**\n");
        // Secure remote logging block: a state and crypto line, then a banner with a server count
        // and a table.
        reportBuf.append("** Secure Remote Logging\n");
        reportBuf.append("**\n");

        reportBuf.append("state  : enable\n");
        reportBuf.append("crypto : enable\n");

        reportBuf.append("**\n");
        // The count of one in this banner matches the single primary server row that follows.
        reportBuf.append("** Total 1 Secure Remote Logging Server(s)\n");
        reportBuf.append("**\n");

        reportBuf.append("Type        Logging Server      \n");

        // The row ends with two newlines, closing the logging block with a blank line.
        reportBuf.append("primary     192.168.219.12 \n\n");

        // Memory

        reportBuf.append("**\n");
        // Memory section with one header row and one data row of byte counts.
        reportBuf.append("** Memory\n");
        reportBuf.append("**\n");

        reportBuf.append("          total:    used:     free:     shared:   buffers:  cached:             \n");

        // Used plus free equals total here: 330,592,256 + 197,881,856 = 528,474,112 bytes, so the
        // memory line stays internally consistent.
        reportBuf.append("Mem:      528474112 330592256 197881856 0         10694656  159059968 \n\n");

        // Load Average

        reportBuf.append("**\n");
        // Load average section.
        reportBuf.append("** Load Average\n");
        reportBuf.append("**\n");

        // The header separates columns with spaces, while the data row beneath uses tab characters
        // between fields.
        reportBuf.append("1-min   5-min   15-min  run-proc last-pid\n");

        // Load averages are all zero and the run-proc field reads 2/50; every value is literal and
        // does not change between calls.
        reportBuf.append("0.00\t0.00\t0.00\t2/50\t9524\n\n");

        // Processes

        reportBuf.append("**\n");
        // Process table section.
        reportBuf.append("** Process\n");
        reportBuf.append("**\n");

        // Header of the process table; the rows below are fixed and line up with it only through
        // the exact spacing inside each literal.
        reportBuf.append("F S UID        PID  PPID  C PRI  NI ADDR    SZ  WCHAN STIME TTY          TIME CMD\n");

        // PID 1 with parent 0 heads the tree, and most later rows name 1 as their parent.
        reportBuf.append("4 S root         1     0  0  68   0    -   347 10943f Feb01 ?        00:00:03 init [3]  \n");

        // Bracketed commands are kernel threads; their size column is 0.
        reportBuf.append("1 S root         2     1  0  69   0    -     0 10943f Feb01 ?        00:00:00 [keventd]\n");

        reportBuf.append("1 S root         3     1  0  79  19    -     0 10943f Feb01 ?        00:00:00 [ksoftirqd_CPU0]\n");

        reportBuf.append("1 S root         4     1  0  69   0    -     0 10943f Feb01 ?        00:00:00 [kswapd]\n");

        reportBuf.append("1 S root         5     1  0  69   0    -     0 10943f Feb01 ?        00:00:00 [bdflush]\n");

        reportBuf.append("1 S root         6     1  0  69   0    -     0 10943f Feb01 ?        00:00:00 [kupdated]\n");

        reportBuf.append("1 S root       320     1  0  69   0    -     0 10943f Feb01 ?        00:00:00 [frontpanel]\n");

        // The syslog row carries its full argument list in the command column.
        reportBuf.append("5 S root       581     1  0  69   0    -  1115 10943f Feb01 ?        00:00:12 syslogd -m 0 -p /var/dev/log -a /var/cfm_sandbox/rd/dev/log\n");

        reportBuf.append("5 S root       585     1  0  69   0    -   347 10943f Feb01 ?        00:00:01 klogd -x\n");

        // PID 611 is the parent of the sleep process at PID 9505 listed near the end of the table,
        // so parent and child references stay consistent within the text.
        reportBuf.append("0 S root       611     1  0  69   0    -   526 10943f Feb01 ?        00:00:00 /bin/sh /usr/wgrd/bin/do_restart.sh\n");

        reportBuf.append("1 S root       918     1  0  69   0    -   619 10943f Feb01 ?        00:04:29 lcdmenu\n");

        reportBuf.append("1 S root       920     1  0  68   0    -   814 10943f Feb01 ?        00:00:00 /usr/wgrd/bin/sshd -p 4118\n");

        reportBuf.append("1 S root      1670     1  0  68   0    -   363 10943f Feb01 ?        00:00:00 crond\n");

        // The only row with a terminal other than ?; it runs on the serial console.
        reportBuf.append("0 S root      1674     1  0  69   0    -   345 10943f Feb01 ttyS0    00:00:00 /sbin/agetty 115200 ttyS0 vt100\n");

        // From here on the PIDs jump into the 29845 to 30485 range for the daemon rows.
        reportBuf.append("0 S root     29845     1  0  69   0    -  2283 10943f Feb01 ?        00:00:00 tpdaemon\n");

        reportBuf.append("0 S root     29846     1  0  69   0    -   640 10943f Feb01 ?        00:00:00 ham\n");

        reportBuf.append("4 S root     29855     1  0  71   0    -  6581 10943f Feb01 ?        00:02:13 cmm_server\n");

        reportBuf.append("5 S root     30442     1  0  69   0    -  2242 10943f Feb01 ?        00:00:04 mia\n");

        reportBuf.append("1 S root     30444     1  0  69   0    -  2637 10943f Feb01 ?        00:00:00 ma\n");

        // PID 30446, run as nobody, is the parent of six wkrcfm worker rows (30452, 30453, 30454,
        // 30464, 30465 and 30466); the trailing spaces pad the command column to a wide fixed
        // width.
        reportBuf.append("5 S nobody   30446     1  0  69   0    -  2576 10943f Feb01 ?        00:00:01 bosscfm                                                                           \n");

        reportBuf.append("5 S root     30447     1  0  69   0    -  1895 10943f Feb01 ?        00:00:53 snmpd\n");

        reportBuf.append("1 S root     30450     1  0  69   0    -  1605 10943f Feb01 ?        00:00:00 admd\n");

        reportBuf.append("5 S root     30451     1  0  69   0    -  2182 10943f Feb01 ?        00:00:00 iked\n");

        // Worker 30452 is itself the parent of the scand row at PID 30485, giving a three-level
        // chain from 30446.
        reportBuf.append("1 S nobody   30452 30446  0  73   5    -  2581 10943f Feb01 ?        00:00:00 wkrcfm-1: smtp clamav                                                             \n");

        reportBuf.append("1 S nobody   30453 30446  0  69   0    - 14623 10943f Feb01 ?        00:03:13 wkrcfm-2: outgoing http webblocker                                                \n");

        reportBuf.append("1 S nobody   30454 30446  0  69   0    -  3185 10943f Feb01 ?        00:00:00 wkrcfm-3: ips                                                                     \n");

        reportBuf.append("1 S root     30457     1  0  69   0    -  1231 10943f Feb01 ?        00:00:00 dvcpcd\n");

        // monitord shows the largest accumulated CPU time of the table.
        reportBuf.append("4 S root     30458     1  0  69   0    -   872 10943f Feb01 ?        00:13:38 monitord\n");

        // PID 30459 is the parent of the shell at PID 9387 near the end of the table.
        reportBuf.append("0 S root     30459     1  0  69   0    -  2180 10943f Feb01 ?        00:00:17 /usr/wgrd/goahead/webs\n");

        reportBuf.append("0 S root     30460     1  0  69   0    -   561 10943f Feb01 ?        00:00:00 /usr/wgrd/goahead/rhttpd\n");

        reportBuf.append("1 S nobody   30464 30446  0  69   0    -  2548 10943f Feb01 ?        00:00:00 wkrcfm-4: dns                                                                     \n");

        reportBuf.append("1 S nobody   30465 30446  0  69   0    -  3843 10943f Feb01 ?        00:00:00 wkrcfm-5: ftp                                                                     \n");

        reportBuf.append("1 S nobody   30466 30446  0  69   0    -  2543 10943f Feb01 ?        00:00:00 wkrcfm-6                                                                          \n");

        reportBuf.append("0 S nobody   30485 30452  0  73   5    -  1232 10943f Feb01 ?        00:00:00 scand\n");

        // A low PID listed after higher ones; the table is not sorted by PID.
        reportBuf.append("5 S root      1161     1  0  69   0    -   586 10943f Feb01 ?        00:00:00 ntpd -c /var/etc/ntp.conf\n");

        // This row and the next share the same input path, output path and numeric token in their
        // arguments; PID 9408 names 9387 as its parent.
        reportBuf.append("0 S root      9387 30459  0  69   0    -   534 10943f 14:30 ?        00:00:00 /bin/sh /bin/cli -i /tmp/cliDir/si_1458265489 -o /tmp/cliDir/so_1458265489 -s 1458\n");

        reportBuf.append("0 S root      9408  9387  9  70   0    -   903 10943f 14:30 ?        00:00:00 /bin/.cli -i /tmp/cliDir/si_1458265489 -o /tmp/cliDir/so_1458265489 -s 1458265489\n");

        // The sleep row's parent 611 ties it to the restart script row above.
        reportBuf.append("0 S root      9505   611  0  69   0    -   376 10943f 14:30 ?        00:00:00 sleep 2s\n");

        // PID 9526 is the parent of 9527, the final process row.
        reportBuf.append("0 S root      9526  9525  0  78   0    -   525 10943f 14:30 ?        00:00:00 sh -c ps -elf > /tmp/ps\n");

        // The only row in state R; two newlines close the table with a blank line.
        reportBuf.append("4 R root      9527  9526  0  78   0    -   675      - 14:30 ?        00:00:00 ps -elf\n\n");

        // Interface info

        reportBuf.append("**\n");
        // Network configuration banner, followed by a legend line for the type codes.
        reportBuf.append("** Network Configuration\n");
        // The legend explains the EX, TR and OP codes used in the Type/MTU column of the interface
        // table below.
        reportBuf.append("** Type:  TR = trusted, EX = external, OP = optional\n");
        reportBuf.append("**\n");

        // Header for the interface summary table; the rows are aligned with literal spaces.
        reportBuf.append("If-# Name                    Address    Type/MTU  Status IP-Assignment\n");

        // Interfaces 0 and 1 are up and the rest down, and the same split shows in the eth0 to
        // eth9 blocks further on, where only eth0 and eth1 carry the RUNNING flag and non-zero
        // counters.
        reportBuf.append("0    External           203.0.113.202/30 EX/1500   up     static\n");

        // Interface 1 is the only trusted interface shown up.
        reportBuf.append("1    Trusted         192.168.218.252/24 TR/1500   up     static\n");

        // Interfaces 2 to 9 follow one pattern: a /24 network whose third octet equals the
        // interface number, status down and static assignment.
        reportBuf.append("2    Trusted-2              10.0.2.1/24 TR/1500   down   static\n");
        reportBuf.append("3    Optional-2             10.0.3.1/24 OP/1500   down   static\n");
        reportBuf.append("4    Optional-3             10.0.4.1/24 OP/1500   down   static\n");
        reportBuf.append("5    Optional-4             10.0.5.1/24 OP/1500   down   static\n");
        reportBuf.append("6    Optional-5             10.0.6.1/24 OP/1500   down   static\n");
        reportBuf.append("7    Optional-6             10.0.7.1/24 OP/1500   down   static\n");
        reportBuf.append("8    Optional-7             10.0.8.1/24 OP/1500   down   static\n");
        // The last table row closes with two newlines.
        reportBuf.append("9    Optional-8             10.0.9.1/24 OP/1500   down   static\n\n");

        // Blocked sites exception

        reportBuf.append("**\n");
        // Each blocked-site section reports a total of zero, so each prints only its banner and
        // column header with no data rows.
        reportBuf.append("** Total 0 Blocked-Site Exception IP Address(es)\n");
        reportBuf.append("**\n");

        // No blank line follows this header, so the next banner comes directly after it.
        reportBuf.append("Blocked-Site-Exception             Blocked-Type                  \n");

        // show any blocked sites
        reportBuf.append("**\n");
        // Same shape as the exception list: a zero-count banner and a header with no rows.
        reportBuf.append("** Total 0 Blocked-Site IP Address(es)\n");
        reportBuf.append("**\n");

        // Header only; the next section again follows without a blank line.
        reportBuf.append("Blocked-Site                       Blocked-Type                  \n");

        // dynamically blocked sites
        reportBuf.append("**\n");
        // The dynamic list adds a legend inside its banner for the src and dst abbreviations.
        reportBuf.append("** Total 0 Dynamic Blocked-Site IP Address(es)\n");
        reportBuf.append("**\n");
        reportBuf.append("** src: source, dst: destination\n");
        reportBuf.append("**\n");
        // Header with no data rows beneath it, in keeping with the zero count in the banner.
        reportBuf.append("Blocked-Site   Blocked Type   Reason                   Expiration    \n");

        // show interface configs
        reportBuf.append("**\n");
        // Interface detail blocks, each a header line followed by indented detail lines and closed
        // by a blank line.
        reportBuf.append("** Interfaces\n");
        reportBuf.append("**\n");

        // ext if
        reportBuf.append("eth0      Link encap:Ethernet  HWaddr 00:01:21:B0:44:3F  \n");

        // The broadcast address and mask agree with the /30 prefix given for interface 0 in the
        // summary table.
        reportBuf.append("          inet addr:203.0.113.202  Bcast:203.0.113.203  Mask:255.255.255.252\n");

        // RUNNING appears only on the up interfaces, eth0 and eth1, and on the loopback.
        reportBuf.append("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:4016956 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:3919685 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        // Parenthesised figures divide the byte count by 1,048,576 to one decimal: 1,409,173,713 /
        // 1,048,576 is about 1343.89, printed as 1343.8.
        reportBuf.append("          RX bytes:1409173713 (1343.8 MiB)  TX bytes:301345669 (287.3 MiB)\n");
        reportBuf.append("          Base address:0xb000 Memory:fd800000-fd820000 \n\n");

        // eth0:1 is an alias block with the same hardware address as eth0; it has no packet,
        // collision or byte lines.
        reportBuf.append("eth0:1    Link encap:Ethernet  HWaddr 00:01:21:B0:44:3F  \n");

        reportBuf.append("          inet addr:0.0.0.1  Bcast:255.255.255.255  Mask:0.0.0.0\n");

        reportBuf.append("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");

        reportBuf.append("          Base address:0xb000 Memory:fd800000-fd820000 \n\n");

        // eth1's hardware address continues the sequence from eth0, and each later block increases
        // it by one.
        reportBuf.append("eth1      Link encap:Ethernet  HWaddr 00:01:21:B0:44:40  \n");

        reportBuf.append("          inet addr:192.168.218.252  Bcast:192.168.218.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:4739218 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:4500146 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        // 369,421,814 / 1,048,576 is about 352.31, matching the 352.3 MiB printed.
        reportBuf.append("          RX bytes:369421814 (352.3 MiB)  TX bytes:1571106834 (1498.3 MiB)\n");
        reportBuf.append("          Base address:0xc000 Memory:fd9e0000-fda00000 \n\n");

        // eth2 through eth9 are configured but lack RUNNING and have zero counters; their zero
        // byte counts are printed with the unit iB.
        reportBuf.append("eth2      Link encap:Ethernet  HWaddr 00:01:21:B0:44:41  \n");

        reportBuf.append("          inet addr:10.0.2.1  Bcast:10.0.2.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        reportBuf.append("          RX bytes:0 (0.0 iB)  TX bytes:0 (0.0 iB)\n");
        reportBuf.append("          Base address:0xc100 Memory:fd9c0000-fd9e0000 \n\n");

        reportBuf.append("eth3      Link encap:Ethernet  HWaddr 00:01:21:B0:44:42  \n");

        reportBuf.append("          inet addr:10.0.3.1  Bcast:10.0.3.255  Mask:255.255.255.0\n");

        reportBuf.append("          UP BROADCAST MULTICAST  MTU:1500  Metric:1\n");
        reportBuf.append("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:1000 \n");
        reportBuf.append("          RX bytes:0 (0.0 iB)  TX bytes:0 (0.0 iB)\n");
        // From eth3 onward the last line gives an Interrupt number before the base address instead
        // of a memory range.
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
        // The last Ethernet block ends with a blank line before the loopback block.
        reportBuf.append("          Interrupt:12 Base address:0xb000 \n\n");

        // loop back

        reportBuf.append("lo        Link encap:Local Loopback  \n");

        // The loopback block has no hardware address and no broadcast address.
        reportBuf.append("          inet addr:127.0.0.1  Mask:255.0.0.0\n");

        reportBuf.append("          UP LOOPBACK RUNNING  MTU:16436  Metric:1\n");
        // Loopback receive and transmit figures are identical, 43,609 packets and 7,100,481 bytes
        // each way.
        reportBuf.append("          RX packets:43609 errors:0 dropped:0 overruns:0 frame:0\n");
        reportBuf.append("          TX packets:43609 errors:0 dropped:0 overruns:0 carrier:0\n");
        reportBuf.append("          collisions:0 txqueuelen:0 \n");
        // The byte line ends with two newlines, closing the interface blocks.
        reportBuf.append("          RX bytes:7100481 (6.7 MiB)  TX bytes:7100481 (6.7 MiB)\n\n");

        // route table
        reportBuf.append("**\n");
        // Routing section.
        reportBuf.append("** Routes\n");
        reportBuf.append("**\n");

        // Title line printed before the column header.
        reportBuf.append("Kernel IP routing table\n");

        // Column header; the data rows use literal spacing to align with it.
        reportBuf.append("Destination     Gateway         Genmask         Flags   MSS Window  irtt Iface\n");
        // ext if net
        reportBuf.append("203.0.113.200   *               255.255.255.252 U         0 0          0 eth0\n");
        // interface nets
        reportBuf.append("10.0.4.0        *               255.255.255.0   U         0 0          0 eth4\n");
        // Connected routes exist for all ten Ethernet interfaces, but the rows are literal and not
        // in interface order.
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
        // Both gateway routes leave through eth1 via the same next hop, which reappears as the
        // first ARP entry below.
        reportBuf.append("10.0.0.0        192.168.218.254 255.0.0.0       UG        0 0          0 eth1\n");
        // loop back net
        reportBuf.append("127.0.0.0       *               255.0.0.0       U         0 0          0 lo\n");
        // default gw
        reportBuf.append("default         203.0.113.201   0.0.0.0         UG        0 0          0 eth0\n");
        // Two newlines close the routing table before the ARP banner.
        reportBuf.append("default         203.0.113.201   0.0.0.0         UG        0 0          0 eth0\n\n");
        // arp table
        reportBuf.append("**\n");
        // ARP table section.
        reportBuf.append("** ARP Table\n");
        reportBuf.append("**\n");

        // Column header; the rows below leave the Mask column blank.
        reportBuf.append("Address                  HWtype  HWaddress           Flags Mask            Iface\n");
        // trusted gw
        reportBuf.append("192.168.218.254          ether   00:04:96:05:57:AE   C                     eth1\n");
        // ext gw
        reportBuf.append("203.0.113.201            ether   00:06:28:1F:19:C0   C                     eth0\n\n");
        // interface status
        reportBuf.append("**\n");
        // External interface status block, written as label and value pairs with the colons
        // aligned.
        reportBuf.append("** External interface status\n");
        reportBuf.append("**\n");

        // The values in this block repeat eth0's address, its /30 mask and its MTU from the
        // earlier sections.
        reportBuf.append("Interface                     : eth0 \n");

        reportBuf.append("Mode                          : static\n");

        reportBuf.append("State                         : success\n");

        reportBuf.append("IP                            : 203.0.113.202\n");

        reportBuf.append("Netmask                       : 255.255.255.252\n");

        // Two newlines close the block before the DHCP banner.
        reportBuf.append("MTU                           : 1500\n\n");
        // dhcp leases

        reportBuf.append("**\n");
        // The DHCP section prints only its banner and ends with a blank line, so the report
        // finishes with no lease rows.
        reportBuf.append("** DHCP server leases\n");
        reportBuf.append("**\n\n");

        // Nothing is cached: each call rebuilds the whole text into a fresh buffer, which grows
        // past its initial capacity of 14,250 if the text is longer, and returns it as a new
        // String.
        return (reportBuf.toString());
    } // createStatusReport()


    /**
     * Writes the long system report to fileName, creating the file or replacing the contents of an
     * existing one. If the file cannot be opened, FileWriter throws and the IOException propagates
     * to the caller before anything is written. Only the header, module and firmware lines use
     * simappl; the flush count, last-flush time and CPU figure are random; everything else is
     * fixed text.
     */
    public void createReportFile(String fileName, VclassSimAppl simappl) throws IOException {
        // Overwrites the shared clock field as createStatusReport does; the uptime fields set by
        // the constructor are neither read nor changed here.
        sysTime = System.currentTimeMillis();
        Date toDay = new Date(sysTime);
        // Same pattern as the status report; this one formatter serves both the header timestamp
        // and the last-flush time below.
        SimpleDateFormat dformatter = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");

        File reportFile = new File(fileName);

        // FileWriter creates or truncates the file and encodes with the platform default charset;
        // the BufferedWriter gathers the many small writes below into fewer writes to the file.
        BufferedWriter swrtr = new BufferedWriter(new FileWriter(reportFile));

        // As in the status report, lines end with a bare newline whatever the platform.
        swrtr.write("Date/Time: " + dformatter.format(toDay) + "\n");
        // Model and version from the settings; a null simappl throws NullPointerException here,
        // after the file has already been created or truncated.
        swrtr.write("Model=" + simappl.model + " Version=" + simappl.version + "\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("***** Software Modules *****\n");
        // Literal note line printed before the module list.
        swrtr.write("[Note] NORESP cmm_server is normal if this is executed from Firebox Manager\n");
        // The cmm_server and snmpd rows carry no version text; the other six splice in
        // simappl.version with build 2039.
        swrtr.write("Alive  - cmm_server: \n");
        swrtr.write("Alive  - ma: Version " + simappl.version + ", Build 2039, Patch , Feb 10 2004 15:29\n");
        swrtr.write("Alive  - mia: Version " + simappl.version + ", Build 2039, Patch , Feb 10 2004 15:29\n");
        swrtr.write("Alive  - iked: Version " + simappl.version + ", Build 2039, Patch , Feb 10 2004 15:30\n");
        swrtr.write("Alive  - snmpd: \n");
        swrtr.write("Alive  - ham: Version " + simappl.version + ", Build 2039, Patch , Feb 10 2004 15:17\n");
        swrtr.write("Alive  - tpdaemon: Version " + simappl.version + ", Build 2039, Patch , Feb 10 2004 15:16\n");
        swrtr.write("Alive  - admd: Version " + simappl.version + ", Build 2039, Patch , Feb 10 2004 15:30\n");
        // Dashed separator, repeated between every section of the file.
        swrtr.write("--------------------------------------------------------------------\n");
        // Picks 10 to 27 hours (nextInt(18) is 0 to 17) and 8 to 55 minutes before now. The int
        // products peak at 27 x 3,600,000 = 97,200,000, well inside int range, before the casts to
        // long. Example: draws of 5 and 12 give 15 h 20 m, that is 54,000,000 + 1,200,000 =
        // 55,200,000 ms before sysTime.
        long lastflushTime = sysTime - (long) ((10 + ranDm.nextInt(18)) * 60 * 60 * 1000) -
                             (long) ((8 + ranDm.nextInt(48)) * 60 * 1000);
        // The flush instant always lies between 10 h 8 m and 27 h 55 m before the header time, so
        // it is never in the future.
        Date lastflushDate = new Date(lastflushTime);
        swrtr.write("***** File System *****\n");
        swrtr.write("Filesystem           1k-blocks      Used Available Use% Mounted on\n");
        // Filesystem rows are fixed; only the flush lines and the CPU line in this part vary from
        // call to call.
        swrtr.write("/dev/hdc2              9305844   5923428   2909704  68% /\n");
        swrtr.write("/dev/hdc1               101089     10625     85245  12% /boot\n");
        swrtr.write("none                    127604         0    127604   0% /dev/shm\n");
        swrtr.write("# DB_FLUSH count\n");
        // The total flush count is 50 to 99: nextInt(50) gives 0 to 49 before the offset of 50;
        // each call draws again, so successive files differ here.
        swrtr.write("Total flush counts:" + (ranDm.nextInt(50) + 50) + "\n");
        // Formatted with the same pattern as the header date, so both timestamps read alike.
        swrtr.write("Last flush at:" + dformatter.format(lastflushDate) + "\n");
        // The CPU figure is 25 to 79 percent, from nextInt(55), which gives 0 to 54, plus 25.
        swrtr.write("***** CPU Util: " + (ranDm.nextInt(55) + 25) + "% (roughly) *****\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("***** Firmware *****\n");
        // Firmware lines splice in the simulated version but keep literal build numbers and build
        // timestamps.
        swrtr.write("pmm: Version " + simappl.version + ", Build 2039, Patch , , 6000, Feb 10 2004 15:07\n");
        swrtr.write("RCE Module: Version " + simappl.version + ", Build 2039, Patch ,  Feb 10 2004 15:08 \n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("***** Linux information *****\n");
        // The kernel version line is entirely literal and ignores the settings.
        swrtr.write("Linux version 2.4.20-20.9custom (root@RH90.localdomain) (gcc version 3.2.2 20030222 (Red Hat Linux 3.2.2-5)) #10 Wed Feb 4 12:22:17 PST 2004\n");
        // Module map lines are fixed text, four for each of the two map files.
        swrtr.write("***** Kernel module map *****\n");
        swrtr.write("/var/log/rce.map:.text           00010804  d08ab060  2**2\n");
        swrtr.write("/var/log/rce.map:d08ab060 T __insmod_rce_S.text_L67588\n");
        swrtr.write("/var/log/rce.map:d08ab060 t .text\n");
        swrtr.write("/var/log/rce.map:d08c4a80 d hash_algo_text\n");
        swrtr.write("/var/log/rs_pcymgr.map:.text           00068bf4  d2da8060  2**2\n");
        swrtr.write("/var/log/rs_pcymgr.map:d2da8060 T __insmod_rs_pcymgr_S.text_L429044\n");
        swrtr.write("/var/log/rs_pcymgr.map:d2da8060 t .text\n");
        swrtr.write("/var/log/rs_pcymgr.map:d2daf0f4 t .text.lock.KBUILD_BASENAME\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Memory section in two forms: a byte table, then kB lines.
        swrtr.write("***** Memory: *****\n");
        swrtr.write("        total:    used:    free:  shared: buffers:  cached:\n");
        // Used plus free again equals total: 239,206,400 + 22,130,688 = 261,337,088 bytes.
        swrtr.write("Mem:  261337088 239206400 22130688        0 42209280 75673600\n");
        swrtr.write("Swap: 263200768        0 263200768\n");
        // The kB lines agree with the byte line when divided by 1024: 261,337,088 / 1024 = 255,212
        // and 22,130,688 / 1024 = 21,612.
        swrtr.write("MemTotal:       255212 kB\n");
        swrtr.write("MemFree:         21612 kB\n");
        swrtr.write("MemShared:           0 kB\n");
        // Buffers and Cached match their byte columns too: 41,220 x 1024 = 42,209,280 and 73,900 x
        // 1024 = 75,673,600.
        swrtr.write("Buffers:         41220 kB\n");
        swrtr.write("Cached:          73900 kB\n");
        swrtr.write("SwapCached:          0 kB\n");
        swrtr.write("Active:         117872 kB\n");
        swrtr.write("ActiveAnon:      34476 kB\n");
        swrtr.write("ActiveCache:     83396 kB\n");
        swrtr.write("Inact_dirty:     24852 kB\n");
        swrtr.write("Inact_laundry:       0 kB\n");
        swrtr.write("Inact_clean:      7292 kB\n");
        swrtr.write("Inact_target:    30000 kB\n");
        swrtr.write("HighTotal:           0 kB\n");
        swrtr.write("HighFree:            0 kB\n");
        // LowTotal and LowFree equal MemTotal and MemFree, and the High figures are zero, so all
        // memory is counted as low memory.
        swrtr.write("LowTotal:       255212 kB\n");
        swrtr.write("LowFree:         21612 kB\n");
        // SwapTotal and SwapFree equal the Swap byte figure divided by 1024: 263,200,768 / 1024 =
        // 257,032, with no swap in use.
        swrtr.write("SwapTotal:      257032 kB\n");
        swrtr.write("SwapFree:       257032 kB\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // This report lists six Ethernet interfaces plus the loopback, all flagged RUNNING, unlike
        // the ten-interface layout of createStatusReport.
        swrtr.write("***** Interfaces: *****\n");
        swrtr.write("eth0      Link encap:Ethernet  HWaddr 00:90:7F:2E:01:8C  \n");
        swrtr.write("          inet addr:10.0.0.1  Bcast:10.0.0.255  Mask:255.255.255.0\n");
        swrtr.write("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");
        swrtr.write("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        swrtr.write("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        swrtr.write("          collisions:0 txqueuelen:100 \n");
        swrtr.write("          RX bytes:0 (0.0 b)  TX bytes:0 (0.0 b)\n");
        swrtr.write("          Interrupt:10 Base address:0x9000 \n");
        swrtr.write("\n");
        swrtr.write("eth1      Link encap:Ethernet  HWaddr 00:90:7F:2E:01:8D  \n");
        swrtr.write("          inet addr:10.0.1.1  Bcast:10.0.1.255  Mask:255.255.255.0\n");
        swrtr.write("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");
        swrtr.write("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        swrtr.write("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        swrtr.write("          collisions:0 txqueuelen:100 \n");
        swrtr.write("          RX bytes:0 (0.0 b)  TX bytes:0 (0.0 b)\n");
        swrtr.write("          Interrupt:5 Base address:0xb000 \n");
        swrtr.write("\n");
        // eth2 is the only Ethernet interface with traffic, and its counters reappear in the
        // per-interface table further down.
        swrtr.write("eth2      Link encap:Ethernet  HWaddr 00:90:7F:2E:01:8E  \n");
        swrtr.write("          inet addr:10.10.10.60  Bcast:10.10.255.255  Mask:255.255.0.0\n");
        swrtr.write("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");
        swrtr.write("          RX packets:3349173 errors:0 dropped:0 overruns:0 frame:0\n");
        swrtr.write("          TX packets:427776 errors:0 dropped:0 overruns:0 carrier:0\n");
        swrtr.write("          collisions:0 txqueuelen:100 \n");
        // 269.0 Mb is 282,085,208 / 1,048,576, about 269.02, shown to one decimal.
        swrtr.write("          RX bytes:282085208 (269.0 Mb)  TX bytes:132406121 (126.2 Mb)\n");
        swrtr.write("          Interrupt:11 Base address:0xd000 \n");
        swrtr.write("\n");
        swrtr.write("eth3      Link encap:Ethernet  HWaddr 00:90:7F:2E:01:8F  \n");
        swrtr.write("          inet addr:10.0.3.1  Bcast:10.0.3.255  Mask:255.255.255.0\n");
        swrtr.write("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");
        swrtr.write("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        swrtr.write("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        swrtr.write("          collisions:0 txqueuelen:100 \n");
        swrtr.write("          RX bytes:0 (0.0 b)  TX bytes:0 (0.0 b)\n");
        swrtr.write("          Interrupt:12 Base address:0xf000 \n");
        swrtr.write("\n");
        swrtr.write("eth4      Link encap:Ethernet  HWaddr 00:90:7F:2E:01:90  \n");
        swrtr.write("          inet addr:10.0.4.1  Bcast:10.0.4.255  Mask:255.255.255.0\n");
        swrtr.write("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");
        swrtr.write("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        swrtr.write("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        swrtr.write("          collisions:0 txqueuelen:100 \n");
        swrtr.write("          RX bytes:0 (0.0 b)  TX bytes:0 (0.0 b)\n");
        swrtr.write("          Interrupt:9 Base address:0x1000 \n");
        swrtr.write("\n");
        swrtr.write("eth5      Link encap:Ethernet  HWaddr 00:90:7F:2E:01:91  \n");
        swrtr.write("          inet addr:10.0.5.1  Bcast:10.0.5.255  Mask:255.255.255.0\n");
        swrtr.write("          UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1\n");
        swrtr.write("          RX packets:0 errors:0 dropped:0 overruns:0 frame:0\n");
        swrtr.write("          TX packets:0 errors:0 dropped:0 overruns:0 carrier:0\n");
        swrtr.write("          collisions:0 txqueuelen:100 \n");
        swrtr.write("          RX bytes:0 (0.0 b)  TX bytes:0 (0.0 b)\n");
        swrtr.write("          Interrupt:6 Base address:0x3000 \n");
        swrtr.write("\n");
        // The loopback carries 296 packets and 22,698 bytes each way, figures repeated in the
        // table below.
        swrtr.write("lo        Link encap:Local Loopback  \n");
        swrtr.write("          inet addr:127.0.0.1  Mask:255.0.0.0\n");
        swrtr.write("          UP LOOPBACK RUNNING  MTU:16436  Metric:1\n");
        swrtr.write("          RX packets:296 errors:0 dropped:0 overruns:0 frame:0\n");
        swrtr.write("          TX packets:296 errors:0 dropped:0 overruns:0 carrier:0\n");
        swrtr.write("          collisions:0 txqueuelen:0 \n");
        swrtr.write("          RX bytes:22698 (22.1 Kb)  TX bytes:22698 (22.1 Kb)\n");
        swrtr.write("\n");
        // Two header lines of a combined receive and transmit table; each data row repeats one
        // interface's counters from the blocks above on a single line.
        swrtr.write("Inter-|   Receive                                                |  Transmit\n");
        swrtr.write(" face |bytes    packets errs drop fifo frame compressed multicast|bytes    packets errs drop fifo colls carrier compressed\n");
        swrtr.write("    lo:   22698     296    0    0    0     0          0         0    22698     296    0    0    0     0       0          0\n");
        swrtr.write("  eth0:       0       0    0    0    0     0          0         0        0       0    0    0    0     0       0          0\n");
        swrtr.write("  eth1:       0       0    0    0    0     0          0         0        0       0    0    0    0     0       0          0\n");
        // eth2's row carries the same 282,085,208 received bytes, 3,349,173 received packets,
        // 132,406,121 sent bytes and 427,776 sent packets as its block above.
        swrtr.write("  eth2:282085208 3349173    0    0    0     0          0         0 132406121  427776    0    0    0     0       0          0\n");
        swrtr.write("  eth3:       0       0    0    0    0     0          0         0        0       0    0    0    0     0       0          0\n");
        swrtr.write("  eth4:       0       0    0    0    0     0          0         0        0       0    0    0    0     0       0          0\n");
        swrtr.write("  eth5:       0       0    0    0    0     0          0         0        0       0    0    0    0     0       0          0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Routes section; its column layout differs from the routing table in createStatusReport.
        swrtr.write("***** Routes *****\n");
        swrtr.write("Kernel IP routing table\n");
        swrtr.write("Destination     Gateway         Genmask         Flags Metric Ref    Use Iface\n");
        swrtr.write("10.0.4.0        0.0.0.0         255.255.255.0   U     0      0        0 eth4\n");
        swrtr.write("10.0.5.0        0.0.0.0         255.255.255.0   U     0      0        0 eth5\n");
        swrtr.write("10.0.0.0        0.0.0.0         255.255.255.0   U     0      0        0 eth0\n");
        swrtr.write("10.0.1.0        0.0.0.0         255.255.255.0   U     0      0        0 eth1\n");
        swrtr.write("10.0.3.0        0.0.0.0         255.255.255.0   U     0      0        0 eth3\n");
        swrtr.write("10.10.0.0       0.0.0.0         255.255.0.0     U     0      0        0 eth2\n");
        // The one gateway route goes out through eth2, and its next hop is the only entry of the
        // ARP table below.
        swrtr.write("192.168.0.0     10.10.0.12      255.255.0.0     UG    0      0        0 eth2\n");
        swrtr.write("127.0.0.0       0.0.0.0         255.0.0.0       U     0      0        0 lo\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("***** ARP Table: *****\n");
        swrtr.write("Address                  HWtype  HWaddress           Flags Mask            Iface\n");
        swrtr.write("10.10.0.12               ether   00:90:7F:04:B5:FA   C                     eth2\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // The DHCP leases section holds only a blank line.
        swrtr.write("***** DHCP server leases: *****\n");
        swrtr.write("\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Process table in the same column layout as the status report's, with a kernel wait
        // channel in the WCHAN column.
        swrtr.write("***** Processes: *****\n");
        swrtr.write("F S UID        PID  PPID  C PRI  NI ADDR    SZ WCHAN  STIME TTY          TIME CMD\n");
        // PID 1 with parent 0 again heads the tree; bracketed commands are kernel threads with
        // size 0.
        swrtr.write("4 S root         1     0  0  75   0    -   346 kill_s Feb17 ?        00:00:08 init\n");
        swrtr.write("1 S root         2     1  0  75   0    -     0 geteui Feb17 ?        00:00:00 [keventd]\n");
        swrtr.write("1 S root         3     1  0  94  19    -     0 proc_d Feb17 ?        00:00:00 [ksoftirqd_CPU0]\n");
        swrtr.write("1 S root         8     1  0  85   0    -     0 get_fs Feb17 ?        00:00:00 [bdflush]\n");
        swrtr.write("1 S root         4     1  0  75   0    -     0 kill_s Feb17 ?        00:00:00 [kswapd]\n");
        swrtr.write("1 S root         5     1  0  75   0    -     0 kill_s Feb17 ?        00:00:00 [kscand/DMA]\n");
        swrtr.write("1 S root         6     1  0  75   0    -     0 kill_s Feb17 ?        00:00:00 [kscand/Normal]\n");
        swrtr.write("1 S root         7     1  0  75   0    -     0 kill_s Feb17 ?        00:00:00 [kscand/HighMem]\n");
        swrtr.write("1 S root         9     1  0  75   0    -     0 kill_s Feb17 ?        00:00:00 [kupdated]\n");
        swrtr.write("1 S root        10     1  0  83   0    -     0 check_ Feb17 ?        00:00:00 [mdrecoveryd]\n");
        swrtr.write("1 S root        12     1  0  75   0    -     0 down_t Feb17 ?        00:00:06 [kjournald]\n");
        swrtr.write("1 S root       607     1  0  79   0    -     0 down_t Feb17 ?        00:00:00 [kjournald]\n");
        swrtr.write("5 S bin       1024     1  0  81   0    -   391 send_s Feb17 ?        00:00:00 portmap\n");
        // PID 1151 is the parent of both telnet server rows near the end of the table.
        swrtr.write("5 S root      1151     1  0  75   0    -   512 send_s Feb17 ?        00:00:00 xinetd -stayalive -reuse -pidfile /var/run/xinetd.pid\n");
        swrtr.write("4 S root      1168     1  0  75   0    -   371 kill_s Feb17 ?        00:00:00 /usr/sbin/vsftpd /etc/vsftpd/vsftpd.conf\n");
        swrtr.write("1 S root      1202     1  0  75   0    -  4900 send_s Feb17 ?        00:00:00 /usr/bin/spamd -d -c -a              \n");
        swrtr.write("1 S bin       1221     1  0  75   0    -   506 kill_s Feb17 ?        00:00:00 /usr/sbin/cannaserver -syslog -u bin\n");
        swrtr.write("5 S root      1242     1  0  75   0    -  2133 kill_s Feb17 ?        00:00:00 cupsd\n");
        swrtr.write("1 S root      1318     1  0  85   0    -  1293 send_s Feb17 ?        00:00:00 /usr/bin/jserver\n");
        swrtr.write("1 S root      1395     1  0  75   0    -  1587 kill_s Feb17 ?        00:00:00 xfs -droppriv -daemon\n");
        swrtr.write("1 S daemon    1413     1  0  75   0    -   355 kill_s Feb17 ?        00:00:00 /usr/sbin/atd\n");
        // PID 1420 is the parent of the sleep row at PID 28117.
        swrtr.write("0 S root      1420     1  0  75   0    -  1045 adjtim Feb17 ?        00:00:00 /bin/sh /usr/wgrd/bin/do_restart.sh\n");
        swrtr.write("5 S root      1544     1  0  85   0    -   796 send_s Feb17 ?        00:00:00 /usr/wgrd/bin/sshd\n");
        swrtr.write("1 S root      1863     1  0  75   0    -   339 kill_s Feb17 ?        00:00:00 /usr/wgrd/bin/apcd /dev/ttyS1\n");
        swrtr.write("1 S root      1881     1  0  75   0    -   361 kill_s Feb17 ?        00:00:00 crond\n");
        // The console shell, PID 1892 on ttyS0, has a child sh at PID 2040.
        swrtr.write("4 S root      1892     1  0  82   0    -   532 adjtim Feb17 ttyS0    00:00:00 /bin/sh /bin/cli -l admin -p admin -a 1\n");
        swrtr.write("4 S root      1893     1  0  81   0    -   342 send_s Feb17 tty1     00:00:00 /sbin/mingetty tty1\n");
        swrtr.write("4 S root      1894     1  0  81   0    -   342 send_s Feb17 tty2     00:00:00 /sbin/mingetty tty2\n");
        swrtr.write("4 S root      1895     1  0  81   0    -   342 send_s Feb17 tty3     00:00:00 /sbin/mingetty tty3\n");
        swrtr.write("4 S root      1896     1  0  81   0    -   342 send_s Feb17 tty4     00:00:00 /sbin/mingetty tty4\n");
        swrtr.write("4 S root      1897     1  0  81   0    -   342 send_s Feb17 tty5     00:00:00 /sbin/mingetty tty5\n");
        swrtr.write("4 S root      1898     1  0  81   0    -   340 send_s Feb17 tty6     00:00:00 /sbin/mingetty tty6\n");
        swrtr.write("0 S root      2040  1892  0  77   0    -   549 send_s Feb17 ttyS0    00:00:00 sh\n");
        // Per-interface kernel threads appear for all six Ethernet interfaces, split between this
        // group and a later one.
        swrtr.write("1 S root     30214     1  0  75   0    -     0 kill_s Feb20 ?        00:00:00 [eth3]\n");
        swrtr.write("1 S root     31354     1  0  75   0    -     0 kill_s Feb20 ?        00:00:00 [eth0]\n");
        swrtr.write("0 S root      6362     1  0  85   0    -  6934 restor Feb24 ?        00:00:00 tpdaemon\n");
        swrtr.write("0 S root      6364     1  0  75   0    -   637 send_s Feb24 ?        00:00:00 ham\n");
        swrtr.write("4 S root      6368     1  0  75   0    -  7198 kill_s Feb24 ?        00:00:02 cmm_server\n");
        swrtr.write("1 S root      6427     1  0  75   0    -   374 send_s Feb24 ?        00:00:00 syslogd -m 0\n");
        swrtr.write("5 S root      6431     1  0  75   0    -   348 init_m Feb24 ?        00:00:00 klogd -x\n");
        swrtr.write("1 S root      6458     1  0  75   0    -     0 kill_s Feb24 ?        00:00:00 [eth1]\n");
        swrtr.write("1 S root      6462     1  0  75   0    -     0 kill_s Feb24 ?        00:00:00 [eth2]\n");
        swrtr.write("1 S root      6466     1  0  75   0    -     0 kill_s Feb24 ?        00:00:00 [eth4]\n");
        swrtr.write("1 S root      6470     1  0  75   0    -     0 kill_s Feb24 ?        00:00:00 [eth5]\n");
        swrtr.write("1 S root      6505     1  0  75   0    -  1466 kill_s Feb24 ?        00:00:00 mia\n");
        swrtr.write("1 S root      6507     1  0  75   0    -  1440 send_s Feb24 ?        00:00:00 ma\n");
        swrtr.write("5 S root      6509     1  0  75   0    -  2544 send_s Feb24 ?        00:00:00 snmpd\n");
        swrtr.write("1 S root      6512     1  0  75   0    -  1646 kill_s Feb24 ?        00:00:00 admd\n");
        swrtr.write("5 S root      6514     1  0  75   0    -  2754 kill_s Feb24 ?        00:00:00 iked\n");
        // Two cfm rows, where 6523 is a child of 6522.
        swrtr.write("1 S root      6522     1  0  81   0    -   981 send_s Feb24 ?        00:00:00 cfm -c 1000\n");
        swrtr.write("1 S root      6523  6522  0  75   0    -  2350 kill_s Feb24 ?        00:00:00 cfm -c 1000\n");
        swrtr.write("0 S root      6524     1  0  75   0    -   890 kill_s Feb24 ?        00:00:00 monitord\n");
        swrtr.write("4 S root      6525     1  0  75   0    -  3535 kill_s Feb24 ?        00:00:01 /usr/wgrd/goahead/webs\n");
        swrtr.write("1 S root      6528     1  0  75   0    -   904 send_s Feb24 ?        00:00:00 dd_client\n");
        // First session chain: 24710 to 24711 to 24753, ending in a shell on pts/0.
        swrtr.write("4 S root     24710  1151  0  75   0    -   398 send_s 09:51 ?        00:00:00 in.telnetd: 192.168.216.232                                                     \n");
        swrtr.write("4 S root     24711 24710  0  81   0    -   532 adjtim 09:51 pts/0    00:00:00 /bin/sh /bin/cli -l admin -p admin -a 1\n");
        swrtr.write("0 S root     24753 24711  0  75   0    -   558 send_s 09:52 pts/0    00:00:00 sh\n");
        // Second chain: 27912 to 27913 to 27936 to 28028 to 28138, ending in the process listing
        // itself, the only row in state R.
        swrtr.write("4 S root     27912  1151  0  75   0    -   399 send_s 10:46 ?        00:00:00 in.telnetd: 192.168.216.232                                                     \n");
        swrtr.write("4 S root     27913 27912  0  80   0    -   533 adjtim 10:46 pts/1    00:00:00 /bin/sh /bin/cli -l admin -p admin -a 1\n");
        swrtr.write("0 S root     27936 27913  0  75   0    -   558 adjtim 10:46 pts/1    00:00:00 sh\n");
        swrtr.write("4 S root     28028 27936  1  83   0    -   564 adjtim 10:48 pts/1    00:00:00 /bin/sh ./rs_kdiag\n");
        swrtr.write("0 S root     28117  1420  0  75   0    -   985 kill_s 10:48 ?        00:00:00 sleep 2s\n");
        swrtr.write("4 R root     28138 28028  0  85   0    -   799 -      10:48 pts/1    00:00:00 ps -elf\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Slab cache section; the numbers are literal and fixed.
        swrtr.write("***** Memory (More): *****\n");
        // Each following row gives a cache name and six numeric columns in the same order.
        swrtr.write("slabinfo - version: 1.1\n");
        swrtr.write("kmem_cache            65     70    108    2    2    1\n");
        swrtr.write("RSPM_StrmTab0          1    252    384    1    6    4\n");
        swrtr.write("ip_fib_hash           30   1818     32    1    1   16\n");
        swrtr.write("clip_arp_cache         0      0    128    0    0   16\n");
        swrtr.write("ip_mrt_cache           0      0    128    0    0   16\n");
        swrtr.write("tcp_tw_bucket          0    496    128    0    1   16\n");
        swrtr.write("tcp_bind_bucket       10   1818     32    1    1   16\n");
        swrtr.write("tcp_open_request       0    496    128    0    1   16\n");
        swrtr.write("inet_peer_cache        0    962     64    0    1   16\n");
        swrtr.write("ip_dst_cache          45    251    256    1    1   16\n");
        swrtr.write("arp_cache              2    496    128    1    1   16\n");
        swrtr.write("blkdev_requests      496    496    128    1    1   16\n");
        swrtr.write("journal_head          53   1258     48    1    1   16\n");
        swrtr.write("revoke_table           2   4090     12    1    1   16\n");
        swrtr.write("revoke_record          0   1818     32    0    1   16\n");
        swrtr.write("dnotify_cache          0      0     20    0    0   16\n");
        swrtr.write("file_lock_cache        2    681     92    1    1   16\n");
        swrtr.write("fasync_cache           0      0     16    0    0   16\n");
        swrtr.write("uid_cache              1   1818     32    1    1   16\n");
        swrtr.write("skbuff_head_cache    128    502    256    2    2   16\n");
        swrtr.write("sock                 116    144   1280   10   12    4\n");
        swrtr.write("sigqueue               1    480    132    1    1   16\n");
        swrtr.write("kiobuf                 0      0     64    0    0   16\n");
        swrtr.write("cdev_cache           232    962     64    1    1   16\n");
        swrtr.write("bdev_cache             4    962     64    1    1   16\n");
        swrtr.write("mnt_cache             12    962     64    1    1   16\n");
        swrtr.write("inode_cache        11313  11439    512  367  369    4\n");
        swrtr.write("dentry_cache       10225  19344    128   21   39   16\n");
        swrtr.write("dquot                  0      0    128    0    0   16\n");
        swrtr.write("filp                1093   1488    128    3    3   16\n");
        swrtr.write("names_cache            0     10   4096    0    5    2\n");
        swrtr.write("buffer_head        27005  27676    100   44   44   16\n");
        swrtr.write("mm_struct           3837   4016    256   16   16   16\n");
        swrtr.write("vm_area_struct      1138   2480    128    3    5   16\n");
        swrtr.write("fs_cache              45    962     64    1    1   16\n");
        swrtr.write("files_cache           46     93    512    2    3    4\n");
        swrtr.write("signal_cache          73    962     64    1    1   16\n");
        swrtr.write("sighand_cache         56    110   1408    6   10    4\n");
        swrtr.write("task_struct            0      0   1792    0    0    4\n");
        swrtr.write("pte_chain           2742   6448    128   10   13   16\n");
        // size-N caches come in pairs, a DMA variant followed by the plain one, descending from
        // 131072 down to 32.
        swrtr.write("size-131072(DMA)       0      0 131072    0    0   32\n");
        swrtr.write("size-131072            0      0 131072    0    0   32\n");
        swrtr.write("size-65536(DMA)        0      0  65536    0    0   16\n");
        swrtr.write("size-65536             2      2  65536    2    2   16\n");
        swrtr.write("size-32768(DMA)        1      1  32768    1    1    8\n");
        swrtr.write("size-32768             2      2  32768    2    2    8\n");
        swrtr.write("size-16384(DMA)        0      0  16384    0    0    4\n");
        swrtr.write("size-16384             0      3  16384    0    3    4\n");
        swrtr.write("size-8192(DMA)         1      1   8192    1    1    2\n");
        swrtr.write("size-8192             30     31   8192   30   31    2\n");
        swrtr.write("size-4096(DMA)         0      0   4096    0    0    2\n");
        swrtr.write("size-4096             60     80   4096   30   40    2\n");
        swrtr.write("size-2048(DMA)         0      0   2048    0    0    4\n");
        swrtr.write("size-2048             13     64   2048    2    8    4\n");
        swrtr.write("size-1024(DMA)         0      0   1024    0    0    4\n");
        swrtr.write("size-1024             64    112   1024    5    7    4\n");
        swrtr.write("size-512(DMA)          0      0    512    0    0    4\n");
        swrtr.write("size-512              50     96    512    2    3    4\n");
        swrtr.write("size-256(DMA)          0      0    256    0    0   16\n");
        swrtr.write("size-256              57    502    256    1    2   16\n");
        swrtr.write("size-128(DMA)          0      0    128    0    0   16\n");
        swrtr.write("size-128             931    992    128    2    2   16\n");
        swrtr.write("size-64(DMA)           0      0    128    0    0   16\n");
        swrtr.write("size-64              408    496    128    1    1   16\n");
        swrtr.write("size-32(DMA)           1    962     64    1    1   16\n");
        swrtr.write("size-32              347    962     64    1    1   16\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Socket section: TCP connections first, then Unix domain sockets.
        swrtr.write("***** Sockets: *****\n");
        swrtr.write("Active Internet connections (w/o servers)\n");
        swrtr.write("Proto Recv-Q Send-Q Local Address           Foreign Address         State      \n");
        // Two established TCP connections on local port 23 match the two telnet server processes
        // in the process table.
        swrtr.write("tcp        0      0 10.10.10.60:23          192.168.216.232:4476    ESTABLISHED \n");
        swrtr.write("tcp        0      0 10.10.10.60:23          192.168.216.232:4423    ESTABLISHED \n");
        // Unix domain socket list: datagram sockets first, then connected stream sockets.
        swrtr.write("Active UNIX domain sockets (w/o servers)\n");
        swrtr.write("Proto RefCnt Flags       Type       State         I-Node Path\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808130 /tmp/file9UrHvv\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808306 /tmp/s2hXXXXXX\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808132 /tmp/fileskzJ4f\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808134 /tmp/rad2ike\n");
        swrtr.write("unix  3      [ ]         DGRAM                    11808067 /tmp/mia_svc\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808069 /tmp/snort_alert\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808150 /tmp/cfm.uds.1\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808140 /tmp/ike_svc\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808259 /tmp/cfm.uds\n");
        swrtr.write("unix  3      [ ]         DGRAM                    11808117 /tmp/snmpd_svc\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808256 /tmp/suds_uds.ryReyu\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808121 /tmp/adm_svc\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808061 /tmp/fileUufKNb\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808063 /tmp/fileKfe5hW\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808065 /tmp/filesuwqMG\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808075 /tmp/file2hwUkp\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808081 /tmp/ma_svc\n");
        swrtr.write("unix  3      [ ]         DGRAM                    11807543 /tmp/ham_svc\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808299 /tmp/file9B9vGv\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808054 /tmp/filelf8Pvn\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808059 /tmp/fileeHBpjr\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808077 /tmp/file3WREP9\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808079 /tmp/fileWGGpkU\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808111 /tmp/filey1rTEt\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808113 /tmp/file0rbRbe\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808155 /tmp/goahead_svc\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808115 /tmp/fileKumPIY\n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808045 /tmp/cmm_svc\n");
        // Connected stream sockets appear in pairs, a row with a path followed by an unnamed peer;
        // here 12778914 is followed by 12778913.
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     12778914 /tmp/cmm_tcp_socket\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     12778913 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     12721367 /tmp/cmm_tcp_socket\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     12721366 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     12721325 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     12721324 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11809242 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11809229 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11809222 /tmp/cmm_tcp_socket\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11809221 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808515 /tmp/cmm_tcp_socket\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808514 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808512 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808501 \n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808311 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808309 /tmp/tpdaemon_svc\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808308 \n");
        swrtr.write("unix  2      [ ]         DGRAM                    11808304 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808302 /tmp/tpdaemon_svc\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808301 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808245 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808129 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808230 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808120 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808226 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808110 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808221 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808073 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808083 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808058 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808052 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808051 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808050 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808049 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808042 /tmp/tpdaemon_svc\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11808041 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11807995 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11807991 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11807672 /dev/log\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11807671 \n");
        swrtr.write("unix  2      [ ]         DGRAM                    11807640 \n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11807638 /tmp/tpdaemon_svc\n");
        swrtr.write("unix  3      [ ]         STREAM     CONNECTED     11807637 \n");
        swrtr.write("unix  2      [ ]         DGRAM                    11807540 \n");
        // The final four stream rows have low inode numbers and no path.
        swrtr.write("unix  2      [ ]         STREAM     CONNECTED     4595   \n");
        swrtr.write("unix  2      [ ]         STREAM     CONNECTED     3567   \n");
        swrtr.write("unix  2      [ ]         STREAM     CONNECTED     1803   \n");
        swrtr.write("unix  2      [ ]         STREAM     CONNECTED     1327   \n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Entries are printed deepest-first, each directory after its subdirectories, and its
        // figure covers them; for example var/tmp3/rs_db/cert/rsa is 10 against 3 + 3 + 3 for its
        // three children.
        swrtr.write("***** Disk Usage: *****\n");
        swrtr.write("4460\tbin\n");
        swrtr.write("24\tetc/profile.d\n");
        swrtr.write("20\tetc/ssh2\n");
        swrtr.write("88\tetc/rc.d/init.d\n");
        swrtr.write("4\tetc/rc.d/rc0.d\n");
        swrtr.write("4\tetc/rc.d/rc1.d\n");
        swrtr.write("4\tetc/rc.d/rc3.d\n");
        swrtr.write("4\tetc/rc.d/rc6.d\n");
        swrtr.write("4\tetc/rc.d/rc2.d\n");
        swrtr.write("4\tetc/rc.d/rc4.d\n");
        swrtr.write("4\tetc/rc.d/rc5.d\n");
        // etc/rc.d is 152, covering init.d at 88 plus seven rcN.d directories at 4 each (116 in
        // all), leaving 36 not accounted for by listed subdirectories.
        swrtr.write("152\tetc/rc.d\n");
        swrtr.write("20\tetc/sysconfig/console\n");
        swrtr.write("28\tetc/sysconfig/network-scripts\n");
        swrtr.write("80\tetc/sysconfig\n");
        swrtr.write("12\tetc/cron.hourly\n");
        swrtr.write("8\tetc/default\n");
        swrtr.write("4\tetc/skel/.kde/share/applnk\n");
        swrtr.write("4\tetc/skel/.kde/share/apps/kdehelp\n");
        swrtr.write("4\tetc/skel/.kde/share/apps/kdisknav\n");
        swrtr.write("4\tetc/skel/.kde/share/apps/kfm/bookmarks\n");
        swrtr.write("4\tetc/skel/.kde/share/apps/kfm/tmp\n");
        swrtr.write("16\tetc/skel/.kde/share/apps/kfm\n");
        swrtr.write("4\tetc/skel/.kde/share/apps/kpanel/applnk\n");
        swrtr.write("8\tetc/skel/.kde/share/apps/kpanel\n");
        swrtr.write("36\tetc/skel/.kde/share/apps\n");
        swrtr.write("24\tetc/skel/.kde/share/config\n");
        swrtr.write("4\tetc/skel/.kde/share/icons/mini\n");
        swrtr.write("8\tetc/skel/.kde/share/icons\n");
        swrtr.write("4\tetc/skel/.kde/share/mimelnk\n");
        swrtr.write("80\tetc/skel/.kde/share\n");
        swrtr.write("84\tetc/skel/.kde\n");
        swrtr.write("4\tetc/skel/Desktop/Autostart\n");
        swrtr.write("28\tetc/skel/Desktop/Templates\n");
        swrtr.write("4\tetc/skel/Desktop/Trash\n");
        swrtr.write("56\tetc/skel/Desktop\n");
        swrtr.write("164\tetc/skel\n");
        swrtr.write("80\tetc/pam.d\n");
        swrtr.write("4\tetc/security/console.apps\n");
        swrtr.write("32\tetc/security\n");
        swrtr.write("32\tetc/vga\n");
        swrtr.write("16\tetc/logrotate.d\n");
        swrtr.write("8\tetc/cron.d\n");
        swrtr.write("4\tetc/smrsh\n");
        swrtr.write("24\tetc/ssh\n");
        // The etc total of 1492 closes the etc subtree.
        swrtr.write("1492\tetc\n");
        swrtr.write("316\tlib/security\n");
        swrtr.write("80\tlib/modules/2.2.5-15/fs\n");
        swrtr.write("160\tlib/modules/2.2.5-15/net\n");
        swrtr.write("248\tlib/modules/2.2.5-15\n");
        swrtr.write("252\tlib/modules\n");
        swrtr.write("3836\tlib\n");
        swrtr.write("0\troot\n");
        swrtr.write("12\tsbin/pam_filter\n");
        swrtr.write("2256\tsbin\n");
        swrtr.write("764\tusr/sbin\n");
        swrtr.write("12652\tusr/bin\n");
        swrtr.write("2416\tusr/lib\n");
        swrtr.write("1800\tusr/local/bin\n");
        swrtr.write("4\tusr/local/sbin\n");
        swrtr.write("4\tusr/local/share/snmp\n");
        swrtr.write("8\tusr/local/share\n");
        swrtr.write("4\tusr/local/ssl\n");
        swrtr.write("1068\tusr/local/apache-ssl/bin\n");
        swrtr.write("8\tusr/local/apache-ssl/certs\n");
        swrtr.write("116\tusr/local/apache-ssl/cgi-bin\n");
        swrtr.write("108\tusr/local/apache-ssl/conf\n");
        swrtr.write("68\tusr/local/apache-ssl/htdocs/images\n");
        swrtr.write("120\tusr/local/apache-ssl/htdocs\n");
        swrtr.write("1424\tusr/local/apache-ssl\n");
        swrtr.write("3244\tusr/local\n");
        swrtr.write("212\tusr/share/zoneinfo/Africa\n");
        swrtr.write("20\tusr/share/zoneinfo/America/Indiana\n");
        swrtr.write("436\tusr/share/zoneinfo/America\n");
        swrtr.write("32\tusr/share/zoneinfo/Antarctica\n");
        swrtr.write("8\tusr/share/zoneinfo/Arctic\n");
        swrtr.write("292\tusr/share/zoneinfo/Asia\n");
        swrtr.write("48\tusr/share/zoneinfo/Atlantic\n");
        swrtr.write("44\tusr/share/zoneinfo/Australia\n");
        swrtr.write("4\tusr/share/zoneinfo/Brazil\n");
        swrtr.write("4\tusr/share/zoneinfo/Canada\n");
        swrtr.write("8\tusr/share/zoneinfo/Chile\n");
        swrtr.write("120\tusr/share/zoneinfo/Etc\n");
        swrtr.write("160\tusr/share/zoneinfo/Europe\n");
        swrtr.write("48\tusr/share/zoneinfo/Indian\n");
        swrtr.write("4\tusr/share/zoneinfo/Mexico\n");
        swrtr.write("4\tusr/share/zoneinfo/Mideast\n");
        swrtr.write("156\tusr/share/zoneinfo/Pacific\n");
        swrtr.write("56\tusr/share/zoneinfo/SystemV\n");
        swrtr.write("4\tusr/share/zoneinfo/US\n");
        swrtr.write("212\tusr/share/zoneinfo/posix/Africa\n");
        swrtr.write("20\tusr/share/zoneinfo/posix/America/Indiana\n");
        swrtr.write("436\tusr/share/zoneinfo/posix/America\n");
        swrtr.write("32\tusr/share/zoneinfo/posix/Antarctica\n");
        swrtr.write("8\tusr/share/zoneinfo/posix/Arctic\n");
        swrtr.write("292\tusr/share/zoneinfo/posix/Asia\n");
        swrtr.write("48\tusr/share/zoneinfo/posix/Atlantic\n");
        swrtr.write("44\tusr/share/zoneinfo/posix/Australia\n");
        swrtr.write("4\tusr/share/zoneinfo/posix/Brazil\n");
        swrtr.write("4\tusr/share/zoneinfo/posix/Canada\n");
        swrtr.write("8\tusr/share/zoneinfo/posix/Chile\n");
        swrtr.write("120\tusr/share/zoneinfo/posix/Etc\n");
        swrtr.write("160\tusr/share/zoneinfo/posix/Europe\n");
        swrtr.write("48\tusr/share/zoneinfo/posix/Indian\n");
        swrtr.write("4\tusr/share/zoneinfo/posix/Mexico\n");
        swrtr.write("4\tusr/share/zoneinfo/posix/Mideast\n");
        swrtr.write("156\tusr/share/zoneinfo/posix/Pacific\n");
        swrtr.write("56\tusr/share/zoneinfo/posix/SystemV\n");
        swrtr.write("4\tusr/share/zoneinfo/posix/US\n");
        // The posix subtree is 1664; its top-level children sum to 1640 once America/Indiana,
        // already inside America, is not counted twice.
        swrtr.write("1664\tusr/share/zoneinfo/posix\n");
        swrtr.write("212\tusr/share/zoneinfo/right/Africa\n");
        swrtr.write("20\tusr/share/zoneinfo/right/America/Indiana\n");
        swrtr.write("436\tusr/share/zoneinfo/right/America\n");
        swrtr.write("32\tusr/share/zoneinfo/right/Antarctica\n");
        swrtr.write("8\tusr/share/zoneinfo/right/Arctic\n");
        swrtr.write("292\tusr/share/zoneinfo/right/Asia\n");
        swrtr.write("48\tusr/share/zoneinfo/right/Atlantic\n");
        swrtr.write("44\tusr/share/zoneinfo/right/Australia\n");
        swrtr.write("4\tusr/share/zoneinfo/right/Brazil\n");
        swrtr.write("4\tusr/share/zoneinfo/right/Canada\n");
        swrtr.write("8\tusr/share/zoneinfo/right/Chile\n");
        swrtr.write("120\tusr/share/zoneinfo/right/Etc\n");
        swrtr.write("160\tusr/share/zoneinfo/right/Europe\n");
        swrtr.write("48\tusr/share/zoneinfo/right/Indian\n");
        swrtr.write("4\tusr/share/zoneinfo/right/Mexico\n");
        swrtr.write("4\tusr/share/zoneinfo/right/Mideast\n");
        swrtr.write("156\tusr/share/zoneinfo/right/Pacific\n");
        swrtr.write("56\tusr/share/zoneinfo/right/SystemV\n");
        swrtr.write("4\tusr/share/zoneinfo/right/US\n");
        // The right subtree repeats the posix layout exactly, with the same 1664 total.
        swrtr.write("1664\tusr/share/zoneinfo/right\n");
        // The zoneinfo total of 5012 includes the posix and right subtrees.
        swrtr.write("5012\tusr/share/zoneinfo\n");
        swrtr.write("5016\tusr/share\n");
        swrtr.write("4\tusr/lost+found\n");
        swrtr.write("180\tusr/wgrd/bin/scripts\n");
        swrtr.write("19528\tusr/wgrd/bin\n");
        swrtr.write("492\tusr/wgrd/debug\n");
        swrtr.write("52\tusr/wgrd/etc/rssa\n");
        swrtr.write("428\tusr/wgrd/etc\n");
        swrtr.write("112\tusr/wgrd/firmware\n");
        swrtr.write("20\tusr/wgrd/goahead/pages/images/CVS\n");
        swrtr.write("220\tusr/wgrd/goahead/pages/images\n");
        swrtr.write("20\tusr/wgrd/goahead/pages/logon/CVS\n");
        swrtr.write("52\tusr/wgrd/goahead/pages/logon\n");
        swrtr.write("20\tusr/wgrd/goahead/pages/ssh_applet/CVS\n");
        swrtr.write("244\tusr/wgrd/goahead/pages/ssh_applet\n");
        swrtr.write("20\tusr/wgrd/goahead/pages/script/CVS\n");
        swrtr.write("72\tusr/wgrd/goahead/pages/script\n");
        swrtr.write("60\tusr/wgrd/goahead/pages/docs\n");
        swrtr.write("360\tusr/wgrd/goahead/pages/proxy\n");
        swrtr.write("1976\tusr/wgrd/goahead/pages\n");
        swrtr.write("20\tusr/wgrd/goahead/certs/CVS\n");
        swrtr.write("28\tusr/wgrd/goahead/certs\n");
        swrtr.write("12\tusr/wgrd/goahead/scripts\n");
        swrtr.write("2696\tusr/wgrd/goahead\n");
        swrtr.write("1720\tusr/wgrd/kernel\n");
        swrtr.write("132\tusr/wgrd/lib/python2.3/lib-dynload\n");
        swrtr.write("716\tusr/wgrd/lib/python2.3\n");
        swrtr.write("5520\tusr/wgrd/lib\n");
        swrtr.write("356\tusr/wgrd/mibs\n");
        swrtr.write("504\tusr/wgrd/utils/hwdiag\n");
        swrtr.write("1940\tusr/wgrd/utils\n");
        swrtr.write("32808\tusr/wgrd\n");
        // The usr total of 67420 closes the largest subtree.
        swrtr.write("67420\tusr\n");
        swrtr.write("4\tvar/mnt\n");
        swrtr.write("4\tvar/ro_var/dev\n");
        swrtr.write("8\tvar/ro_var/lib\n");
        swrtr.write("4\tvar/ro_var/lock/subsys\n");
        swrtr.write("8\tvar/ro_var/lock\n");
        swrtr.write("8\tvar/ro_var/root\n");
        swrtr.write("4\tvar/ro_var/spool/cron\n");
        swrtr.write("4\tvar/ro_var/spool/mqueue\n");
        swrtr.write("12\tvar/ro_var/spool\n");
        swrtr.write("4\tvar/ro_var/run/netreport\n");
        swrtr.write("20\tvar/ro_var/run\n");
        swrtr.write("4\tvar/ro_var/log\n");
        swrtr.write("676\tvar/ro_var\n");
        swrtr.write("1\tvar/tmp3/cmm\n");
        swrtr.write("2\tvar/tmp3/rs_db/cert/ca\n");
        swrtr.write("1\tvar/tmp3/rs_db/cert/crl\n");
        swrtr.write("3\tvar/tmp3/rs_db/cert/rsa/20001\n");
        swrtr.write("3\tvar/tmp3/rs_db/cert/rsa/20002\n");
        swrtr.write("3\tvar/tmp3/rs_db/cert/rsa/20003\n");
        swrtr.write("10\tvar/tmp3/rs_db/cert/rsa\n");
        swrtr.write("1\tvar/tmp3/rs_db/cert/dsa\n");
        swrtr.write("1\tvar/tmp3/rs_db/cert/web\n");
        swrtr.write("16\tvar/tmp3/rs_db/cert\n");
        swrtr.write("249\tvar/tmp3/rs_db/cmm/non_policy\n");
        swrtr.write("407\tvar/tmp3/rs_db/cmm/current\n");
        swrtr.write("658\tvar/tmp3/rs_db/cmm\n");
        swrtr.write("1\tvar/tmp3/rs_db/tmp\n");
        swrtr.write("676\tvar/tmp3/rs_db\n");
        swrtr.write("1\tvar/tmp3/ma\n");
        swrtr.write("1\tvar/tmp3/mia\n");
        swrtr.write("1\tvar/tmp3/ike\n");
        swrtr.write("1\tvar/tmp3/snmpd\n");
        swrtr.write("257\tvar/tmp3/lost+found\n");
        swrtr.write("939\tvar/tmp3\n");
        swrtr.write("4\tvar/lost+found\n");
        swrtr.write("8\tvar/ucd-snmp\n");
        swrtr.write("4\tvar/upgrade/wgrd\n");
        swrtr.write("8\tvar/upgrade\n");
        // The var total of 1651 is the last disk usage entry.
        swrtr.write("1651\tvar\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Directories section: three symbolic links, each listed under its own path.
        swrtr.write("***** Directories: *****\n");
        swrtr.write("/var/log:\n");
        swrtr.write("lrwxrwxrwx   1 root     root           13 Feb  9 03:52 /var/log -> /mnt/ram3/log\n");
        swrtr.write("/var/etc:\n");
        swrtr.write("lrwxrwxrwx   1 root     root           13 Feb  9 03:52 /var/etc -> /mnt/ram2/etc\n");
        swrtr.write("/tmp:\n");
        swrtr.write("lrwxrwxrwx   1 root     root            8 Feb  9 03:52 /tmp -> /var/tmp\n");
        // Start of the /proc/wgrd dump; each following block is a separator, a path line and that
        // path's contents.
        swrtr.write("***** /proc/wgrd dump *****\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/bcast_log\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Error counters are zero apart from two rows.
        swrtr.write("/proc/wgrd/debug/error_count\n");
        swrtr.write("KMALLOC_FAIL           \t           0\n");
        swrtr.write("SA_TABLE_FULL          \t           0\n");
        swrtr.write("UNKNOWN_RC_SA_ADD      \t           0\n");
        swrtr.write("UNKNOWN_RC_SA_RPT      \t           0\n");
        swrtr.write("UNKNOWN_RC_SA_DEL      \t           0\n");
        swrtr.write("UNKNOWN_RC_SA_EXP      \t           0\n");
        swrtr.write("UNKNOWN_RC_SA_RENEW    \t           0\n");
        swrtr.write("UNKNOWN_RC_SA_NAT_MGR  \t           0\n");
        swrtr.write("UNKNOWN_IKE_SA_NDONE   \t           0\n");
        swrtr.write("UNKNOWN_IKE_SA_NFAIL   \t           0\n");
        swrtr.write("UNKNOWN_CFG_SA         \t           0\n");
        swrtr.write("UNKNOWN_SA_PROTO       \t           0\n");
        swrtr.write("UNKNOWN_SA_STATE_LDEL  \t           0\n");
        swrtr.write("UNKNOWN_SA_STATE_RDEL  \t           0\n");
        swrtr.write("DUP_LOCAL_SPI          \t           0\n");
        swrtr.write("DUP_REMOTE_SPI         \t           0\n");
        swrtr.write("NO_IKE                 \t           0\n");
        swrtr.write("NO_SA_COUNTER          \t           0\n");
        swrtr.write("WRONG_STATE_RENEW      \t           0\n");
        swrtr.write("WRONG_STATE_NEGODONE   \t           0\n");
        swrtr.write("WRONG_STATE_NEGOFAIL   \t           0\n");
        swrtr.write("DEL_SA_BAD_HANDLE      \t           0\n");
        swrtr.write("DEL_EXPIRED_SA         \t           0\n");
        swrtr.write("SETSTRM_BAD_SA         \t           0\n");
        swrtr.write("SETSTRM_EXPIRED_SA     \t           0\n");
        swrtr.write("SETSTRM_BAD_PCY        \t           0\n");
        swrtr.write("UNKNOWN_RC_STRM_SETINFO\t           0\n");
        swrtr.write("UNKNOWN_RC_STRM_ACNTRPT\t           0\n");
        swrtr.write("UNKNOWN_RC_STRM_ACNTREQ\t           0\n");
        swrtr.write("UNKNOWN_RC_STRM_ACKRPT \t           0\n");
        // One of the two non-zero error counters, 196,848.
        swrtr.write("UNKNOWN_RC_STRM_DELRPT \t      196848\n");
        swrtr.write("UNKNOWN_RC_STRM_DELREQ \t           0\n");
        swrtr.write("INTERNAL_ERR01         \t           0\n");
        swrtr.write("INTERNAL_ERR02         \t           0\n");
        swrtr.write("INTERNAL_ERR03         \t           0\n");
        swrtr.write("INTERNAL_ERR04         \t           0\n");
        swrtr.write("INTERNAL_ERR05         \t           0\n");
        swrtr.write("INTERNAL_ERR06         \t           0\n");
        swrtr.write("INTERNAL_ERR07         \t           0\n");
        swrtr.write("INTERNAL_ERR08         \t           0\n");
        swrtr.write("INTERNAL_ERR09         \t           0\n");
        swrtr.write("INTERNAL_ERR10         \t           0\n");
        swrtr.write("INTERNAL_ERR11         \t           0\n");
        swrtr.write("INTERNAL_ERR12         \t           0\n");
        // The other non-zero error counter, 913.
        swrtr.write("INTERNAL_ERR13         \t         913\n");
        swrtr.write("INTERNAL_ERR14         \t           0\n");
        swrtr.write("INTERNAL_ERR15         \t           0\n");
        swrtr.write("INTERNAL_ERR16         \t           0\n");
        swrtr.write("INTERNAL_ERR17         \t           0\n");
        swrtr.write("INTERNAL_ERR18         \t           0\n");
        swrtr.write("INTERNAL_ERR19         \t           0\n");
        swrtr.write("INTERNAL_ERR20         \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Event counters EVT01 to EVT10, where only EVT08 is non-zero, at 4.
        swrtr.write("/proc/wgrd/debug/event_count\n");
        swrtr.write("EVT01                  \t           0\n");
        swrtr.write("EVT02                  \t           0\n");
        swrtr.write("EVT03                  \t           0\n");
        swrtr.write("EVT04                  \t           0\n");
        swrtr.write("EVT05                  \t           0\n");
        swrtr.write("EVT06                  \t           0\n");
        swrtr.write("EVT07                  \t           0\n");
        swrtr.write("EVT08                  \t           4\n");
        swrtr.write("EVT09                  \t           0\n");
        swrtr.write("EVT10                  \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Ioctl counters with two numeric columns per name.
        swrtr.write("/proc/wgrd/debug/ioctl_count\n");
        swrtr.write("IOC_DUMP_DBGMSG        \t           0\t           0\n");
        swrtr.write("IOC_ENABLE_NOTIF       \t          16\t           0\n");
        swrtr.write("IOC_DISABLE_NOTIF      \t           0\t           0\n");
        swrtr.write("IOC_PEEK_ASYN_MSG      \t           0\t           0\n");
        swrtr.write("IOC_SEND_ASYNC         \t           0\t           0\n");
        swrtr.write("IOC_RECV_ASYNC         \t           0\t           0\n");
        swrtr.write("IOC_DELIVER_NOTIF      \t           0\t           0\n");
        swrtr.write("IOC_TEST_MMAP          \t           0\t           0\n");
        swrtr.write("IOC_DEV_MSG            \t           0\t           0\n");
        swrtr.write("IOC_DUMP_PCY           \t           0\t           0\n");
        swrtr.write("IOC_CFG_SET_POLICY     \t           9\t           0\n");
        swrtr.write("IOC_CFG_GET_SYSINFO    \t         496\t           0\n");
        swrtr.write("IOC_SNMP_PCYCNTMAP     \t           9\t           0\n");
        // The only row with a non-zero second column: 6,090 and 6,037.
        swrtr.write("IOC_SNMP_GETCNTTAB     \t        6090\t        6037\n");
        swrtr.write("IOC_SNMP_GETSANUM      \t           0\t           0\n");
        swrtr.write("IOC_SNMP_GETSATAB      \t           0\t           0\n");
        swrtr.write("IOC_SNMP_GETPCYSTATS   \t           0\t           0\n");
        swrtr.write("IOC_IKE_REMOTE_P2SA    \t           0\t           0\n");
        swrtr.write("IOC_IKE_SA_NEGO_DONE   \t           0\t           0\n");
        swrtr.write("IOC_IKE_REMOTE_DELSA   \t           0\t           0\n");
        swrtr.write("IOC_IKE_SA_NEGO_FAIL   \t           0\t           0\n");
        swrtr.write("IOC_APPL_READY         \t           8\t           0\n");
        swrtr.write("IOC_PCY_SCHED_CHG      \t           0\t           0\n");
        swrtr.write("IOC_CFG_SET_SYSINFO    \t           8\t           0\n");
        swrtr.write("IOC_GET_DEV_STATUS     \t           0\t           0\n");
        swrtr.write("IOC_STOP_RS_DEVICE     \t           0\t           0\n");
        swrtr.write("IOC_SET_LOG_LEVEL      \t           0\t           0\n");
        swrtr.write("IOC_SET_USERAUTH_INFO  \t           0\t           0\n");
        swrtr.write("IOC_FLUSH_STREAMS      \t           5\t           0\n");
        swrtr.write("IOC_CFG_LOCAL_DELSA    \t           0\t           0\n");
        swrtr.write("IOC_CFG_DEL_ALLSA      \t           4\t           0\n");
        swrtr.write("IOC_NAT_STATS          \t           0\t           0\n");
        swrtr.write("IOC_PI_STATS           \t           0\t           0\n");
        swrtr.write("IOC_OIF_IP             \t           0\t           0\n");
        swrtr.write("IOC_SET_HACKER_PARAM   \t           8\t           0\n");
        swrtr.write("IOC_GET_HACKER_PARAM   \t           0\t           0\n");
        // The heartbeat count of 137,854 is the same figure printed for PCY_HeartBeat in both
        // directions of the control-message table below.
        swrtr.write("IOC_RC_HEARTBEAT       \t      137854\t           0\n");
        swrtr.write("IOC_GET_LOG_LEVEL      \t           0\t           0\n");
        swrtr.write("IOC_SET_DDOS_PARAM     \t           8\t           0\n");
        swrtr.write("IOC_GET_DDOS_PARAM     \t           0\t           0\n");
        swrtr.write("IOC_GET_PMM_INFO       \t           0\t           0\n");
        swrtr.write("IOC_SET_QOSPORT        \t           0\t           0\n");
        swrtr.write("IOC_GET_QOSPORT        \t           0\t           0\n");
        swrtr.write("IOC_RC_STANDBY         \t           8\t           0\n");
        swrtr.write("IOC_SNMP_GETVIPSTATS   \t           0\t           0\n");
        swrtr.write("IOC_SET_TUNSW_FLAG     \t           8\t           0\n");
        swrtr.write("IOC_GET_CARD_INFO      \t           0\t           0\n");
        swrtr.write("IOC_SET_PPPOE_PARAM    \t           0\t           0\n");
        swrtr.write("IOC_SET_DHCP_PARAM     \t           8\t           0\n");
        swrtr.write("IOC_UPDATE_POLICY      \t         868\t           0\n");
        swrtr.write("RSPM_IOC_MAX_NUM       \t          64\t           0\n");
        // Three <NULL> rows follow the named ioctls.
        swrtr.write("<NULL>\t           0\t           0\n");
        swrtr.write("<NULL>\t           0\t           0\n");
        swrtr.write("<NULL>\t           0\t           0\n");
        // The unknown and undefined rows carry a single column.
        swrtr.write("unknown ioctl:   \t           0\n");
        swrtr.write("undefined ioctl: \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // IPS packet handler counters, all zero.
        swrtr.write("/proc/wgrd/debug/ips_count\n");
        swrtr.write("First Packet Handler   \t           0\n");
        swrtr.write("Monitored Pkt Handler  \t           0\n");
        swrtr.write("Ftp Packet Handler     \t           0\n");
        swrtr.write("Proxy Packet Handler   \t           0\n");
        swrtr.write("Total Monitored Pkts   \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Lock and unlock counts match in pairs, 3,395,803 and 4,588,391, so no lock is counted as
        // held.
        swrtr.write("/proc/wgrd/debug/misc_count\n");
        swrtr.write("rs_spinlock:     \t     3395803\n");
        swrtr.write("rs_spinunlock:   \t     3395803\n");
        swrtr.write("dev_spinlock:    \t     4588391\n");
        swrtr.write("dev_spinunlock:  \t     4588391\n");
        swrtr.write("pi_alloc_dnat:   \t           0\n");
        swrtr.write("pi_set_dnat:     \t           0\n");
        swrtr.write("pi_free_dnat:    \t           0\n");
        swrtr.write("pi_pass_dnat:    \t           0\n");
        swrtr.write("pmm_alloc_dnat:  \t           0\n");
        swrtr.write("pmm_free_dnat:   \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Sixteen entries, indices 0 to 15, each with five fields printed as zero.
        swrtr.write("/proc/wgrd/debug/passthru_ike_tab\n");
        swrtr.write("ikeTab.entry[0].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[0].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[0].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[0].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[0].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[1].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[1].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[1].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[1].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[1].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[2].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[2].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[2].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[2].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[2].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[3].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[3].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[3].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[3].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[3].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[4].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[4].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[4].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[4].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[4].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[5].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[5].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[5].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[5].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[5].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[6].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[6].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[6].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[6].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[6].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[7].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[7].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[7].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[7].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[7].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[8].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[8].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[8].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[8].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[8].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[9].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[9].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[9].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[9].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[9].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[10].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[10].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[10].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[10].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[10].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[11].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[11].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[11].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[11].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[11].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[12].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[12].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[12].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[12].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[12].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[13].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[13].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[13].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[13].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[13].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[14].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[14].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[14].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[14].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[14].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[15].clientIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[15].serverIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[15].natedIp = 0x00000000\n");
        swrtr.write("ikeTab.entry[15].initCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("ikeTab.entry[15].respCookie =  0  0  0  0  0  0  0  0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Passthrough state for one entry with two stream entries, all fields zero or disabled.
        swrtr.write("/proc/wgrd/debug/print_ipsec_pass\n");
        swrtr.write("passThruState[0].enable = 0\n");
        swrtr.write("passThruState[0].clientIp = 0x00000000\n");
        swrtr.write("passThruState[0].serverIp = 0x00000000\n");
        swrtr.write("passThruState[0].natedIp = 0x00000000\n");
        swrtr.write("passThruState[0].activeLimit = 0\n");
        swrtr.write("passThruState[0].expireJiffies = 0\n");
        swrtr.write("strmEntryPair[0].strmEntry[0]: \n");
        swrtr.write("entry has no expiration time\n");
        swrtr.write("idle timeout=0 sec\n");
        swrtr.write("proxy enable=0\n");
        swrtr.write("strmEntryPair[0].strmEntry[1]: \n");
        swrtr.write("entry has no expiration time\n");
        swrtr.write("idle timeout=0 sec\n");
        swrtr.write("proxy enable=0\n");
        swrtr.write("passThruState[0].p_status = 0\n");
        swrtr.write("passed sessions: 0 pkts dropped: out = 0 in = 0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // The SA and stream lookups print not-found results for zero keys.
        swrtr.write("/proc/wgrd/debug/print_sa\n");
        swrtr.write("SA not found - (spi,proto,dstIP)=(0x00000000,0,0x00000000)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/debug/print_strm\n");
        swrtr.write("strm not found - \n");
        swrtr.write("(src,dst,sport,dport,proto,inport)=(0x00000000,0x00000000,0,0,0,0)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Each filter path prints its current tuple, all zeros.
        swrtr.write("/proc/wgrd/debug/sa_filter_ip\n");
        swrtr.write("(spi,proto,dstIP)=(0x00000000,0,0x00000000)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/debug/sa_filter_proto\n");
        swrtr.write("(spi,proto,dstIP)=(0x00000000,0,0x00000000)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/debug/sa_filter_spi\n");
        swrtr.write("(spi,proto,dstIP)=(0x00000000,0,0x00000000)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/debug/strm_filter_dport\n");
        swrtr.write("(src,dst,sport,dport,proto,inport)=(0x00000000,0x00000000,0,0,0,0)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/debug/strm_filter_dst\n");
        swrtr.write("(src,dst,sport,dport,proto,inport)=(0x00000000,0x00000000,0,0,0,0)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/debug/strm_filter_proto\n");
        swrtr.write("(src,dst,sport,dport,proto,inport)=(0x00000000,0x00000000,0,0,0,0)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/debug/strm_filter_sport\n");
        swrtr.write("(src,dst,sport,dport,proto,inport)=(0x00000000,0x00000000,0,0,0,0)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/debug/strm_filter_src\n");
        swrtr.write("(src,dst,sport,dport,proto,inport)=(0x00000000,0x00000000,0,0,0,0)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Single value 0.
        swrtr.write("/proc/wgrd/debug/user_sanity_check\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Unsolicited message counters; ReqStrmInfo at 356,018 is the largest.
        swrtr.write("/proc/wgrd/dev_UMC_count\n");
        swrtr.write("Unsolicited msg:\n");
        swrtr.write("PCY_UMC_ReqStrmInfo    \t      356018\n");
        swrtr.write("PCY_UMC_ReqStrmPolicy  \t           0\n");
        swrtr.write("PCY_UMC_SendMonitor    \t           0\n");
        swrtr.write("PCY_UMC_ErrReport      \t          24\n");
        swrtr.write("PCY_UMC_DOS_SYN        \t           0\n");
        swrtr.write("PCY_UMC_DOS_ICMP       \t           0\n");
        swrtr.write("PCY_UMC_DOS_UDP        \t           0\n");
        swrtr.write("PCY_UMC_DOS_IKE        \t           0\n");
        swrtr.write("PCY_UMC_DOS_IPSEC      \t           0\n");
        swrtr.write("PCY_UMC_MON_FORWARD    \t        1187\n");
        swrtr.write("PCY_UMC_RC_LOG         \t           0\n");
        swrtr.write("PCY_UMC_DF             \t           0\n");
        swrtr.write("PCY_UMC_PROXY_FORWARD  \t           0\n");
        swrtr.write("PCY_UMC_AES            \t           0\n");
        swrtr.write("PCY_UMC_CRYPTOAPI\t\t\t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Control message counters with a column for each direction.
        swrtr.write("/proc/wgrd/dev_ctrl_count\n");
        swrtr.write("Ctrl msg:              \t   PMM -> RC    RC -> PMM\n");
        // The same 78,451 appears in both directions.
        swrtr.write("PCY_SetStrmInfo(A):    \t       78451       78451\n");
        swrtr.write("PCY_SetStrmInfo(P):    \t      271235           0\n");
        swrtr.write("PCY_SetStrmLifeTime    \t           0           0\n");
        swrtr.write("PCY_AddStrmAction      \t           0           0\n");
        swrtr.write("PCY_DelStrmAction      \t           0           0\n");
        swrtr.write("PCY_GetStrmInfo        \t           0           0\n");
        swrtr.write("PCY_DelSA              \t           0           0\n");
        swrtr.write("PCY_GetSAStat          \t           0           0\n");
        swrtr.write("PCY_ExpireSA           \t           0           0\n");
        swrtr.write("PCY_AddSA              \t           0           0\n");
        swrtr.write("PCY_ReqNewSA           \t           0           0\n");
        swrtr.write("PCY_AddQoSSpec         \t           0           0\n");
        swrtr.write("PCY_DelQoSSpec         \t           0           0\n");
        swrtr.write("PCY_GetQoSSpec         \t           0           0\n");
        swrtr.write("PCY_GetQoSStatis       \t           0           0\n");
        swrtr.write("PCY_SetQoSPort         \t           0           0\n");
        swrtr.write("PCY_GetQoSPort         \t           0           0\n");
        swrtr.write("PCY_FlushStrmTbl       \t          12           0\n");
        swrtr.write("PCY_SetErrorForward    \t           0           0\n");
        swrtr.write("PCY_SetDOS_Param       \t           8           0\n");
        swrtr.write("PCY_StrmThrash         \t           0           0\n");
        swrtr.write("PCY_ReportStrmSoS      \t           0           0\n");
        swrtr.write("PCY_ReportStrmEoS      \t           0           0\n");
        // 137,854 in both directions, matching the heartbeat ioctl count above.
        swrtr.write("PCY_HeartBeat          \t      137854      137854\n");
        swrtr.write("PCY_OpMode             \t           8           0\n");
        swrtr.write("PCY_AddTempStrm        \t       43985           0\n");
        swrtr.write("PCY_DelStrmReq         \t         168         168\n");
        swrtr.write("PCY_DelStrmRpt         \t           0      274987\n");
        swrtr.write("PCY_SetAcntRptTime     \t       11502           0\n");
        swrtr.write("PCY_StrmAcntInfoReq    \t           4           4\n");
        swrtr.write("PCY_StrmAcntInfoRpt    \t           0        2729\n");
        swrtr.write("PCY_SAAcntInfoReq      \t           0           0\n");
        swrtr.write("PCY_SAAcntInfoRpt      \t           0           0\n");
        swrtr.write("PCY_SetSAAcntInfo      \t           0           0\n");
        swrtr.write("PCY_SetSysInfo         \t           8           0\n");
        swrtr.write("PCY_SoftReset          \t           7           0\n");
        swrtr.write("PCY_NetMode            \t          16           0\n");
        swrtr.write("PCY_SET_SA_STATE       \t           0           0\n");
        swrtr.write("PCY_RptEmptyAck        \t           0       38332\n");
        swrtr.write("PCY_FlushStrmTblByPol..\t           0           0\n");
        swrtr.write("PCY_NAT_MGR            \t           0           0\n");
        swrtr.write("PCY_SA_UPDATE          \t           0           0\n");
        swrtr.write("PCY_NOTIFY_MAC_CHANGE  \t           0           0\n");
        swrtr.write("PCY_SET_TRANSPARENT    \t           0           0\n");
        swrtr.write("PCY_SpeedControl       \t           0           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Queue counters: EnqCnt and DeqCnt are both 889,754 and QueLen is 0, so the queue
        // balances; QueHWM 480 sits above QueLWM 320, and both below QueLimit 2,560.
        swrtr.write("/proc/wgrd/device_message_count\n");
        swrtr.write("QueLimit:    \t2560\n");
        swrtr.write("QueHWM:      \t480\n");
        swrtr.write("QueLWM:      \t320\n");
        swrtr.write("QueExpTick:  \t50\n");
        swrtr.write("QueLen:      \t0\n");
        swrtr.write("EnqCnt:      \t889754\n");
        swrtr.write("EnqSaReply:  \t0\n");
        swrtr.write("DeqCnt:      \t889754\n");
        swrtr.write("DeqSaReply:  \t0\n");
        swrtr.write("BhInvokeCnt: \t693104\n");
        swrtr.write("BhExpireCnt: \t0\n");
        swrtr.write("ThrashUp:    \t0\n");
        swrtr.write("ThrashDn:    \t0\n");
        swrtr.write("QueFull:     \t0\n");
        swrtr.write("AllocFail:   \t0\n");
        swrtr.write("Looping1:    \t0\n");
        swrtr.write("Looping2:    \t0\n");
        swrtr.write("Looping3:    \t0\n");
        swrtr.write("ExpDrop:     \t0\n");
        swrtr.write("HWMDrop:     \t0\n");
        swrtr.write("LWMDrop:     \t0\n");
        swrtr.write("L2ErrDrop:   \t0\n");
        swrtr.write("L3ErrDrop:   \t0\n");
        swrtr.write("L4ErrDrop:   \t0\n");
        swrtr.write("FragErrDrop: \t0\n");
        swrtr.write("TxAllErrDrop:\t0\n");
        swrtr.write("TxLowDrop:   \t0\n");
        swrtr.write("TxNormDrop:  \t0\n");
        swrtr.write("TxHighDrop:  \t0\n");
        swrtr.write("TxCritDrop:  \t0\n");
        swrtr.write("LoopDrop:    \t0\n");
        swrtr.write("HostLBDrop:  \t0\n");
        // Apart from RcDropCnt at 24, SynCheckDrop at 1,665 is the only non-zero drop counter.
        swrtr.write("SynCheckDrop:\t1665\n");
        swrtr.write("HsosWaitDrop:\t0\n");
        swrtr.write("HsosRfshDrop:\t0\n");
        swrtr.write("BlockIpDrop: \t0\n");
        swrtr.write("PolicyDrop:  \t0\n");
        swrtr.write("NoPolicyDrop:\t0\n");
        swrtr.write("NoSpiDrop:   \t0\n");
        swrtr.write("IPsecErrDrop \t0\n");
        swrtr.write("OtherDropCnt:\t0\n");
        swrtr.write("RcDropCnt:   \t24\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Single value 0.
        swrtr.write("/proc/wgrd/ftp_proxy\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // HSOS error block with a three-line banner, all counters zero.
        swrtr.write("/proc/wgrd/hsos/hsos_err_count\n");
        swrtr.write("******************\n");
        swrtr.write("*** HSOS ERROR ***\n");
        swrtr.write("******************\n");
        swrtr.write("UnknownMsgOut          \t           0\n");
        swrtr.write("UnknownMsgIn           \t           0\n");
        swrtr.write("ErrorMsgOut            \t           0\n");
        swrtr.write("ErrorMsgIn             \t           0\n");
        swrtr.write("AllocMsgFail           \t           0\n");
        swrtr.write("INTERNAL_ERR01         \t           0\n");
        swrtr.write("INTERNAL_ERR02         \t           0\n");
        swrtr.write("INTERNAL_ERR03         \t           0\n");
        swrtr.write("INTERNAL_ERR04         \t           0\n");
        swrtr.write("INTERNAL_ERR05         \t           0\n");
        swrtr.write("INTERNAL_ERR06         \t           0\n");
        swrtr.write("INTERNAL_ERR07         \t           0\n");
        swrtr.write("INTERNAL_ERR08         \t           0\n");
        swrtr.write("INTERNAL_ERR09         \t           0\n");
        swrtr.write("INTERNAL_ERR10         \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // HSOS event block; AllocMsg and FreeMsg precede EVT01 to EVT10, all zero.
        swrtr.write("/proc/wgrd/hsos/hsos_evt_count\n");
        swrtr.write("******************\n");
        swrtr.write("*** HSOS EVENT ***\n");
        swrtr.write("******************\n");
        swrtr.write("AllocMsg               \t           0\n");
        swrtr.write("FreeMsg                \t           0\n");
        swrtr.write("EVT01                  \t           0\n");
        swrtr.write("EVT02                  \t           0\n");
        swrtr.write("EVT03                  \t           0\n");
        swrtr.write("EVT04                  \t           0\n");
        swrtr.write("EVT05                  \t           0\n");
        swrtr.write("EVT06                  \t           0\n");
        swrtr.write("EVT07                  \t           0\n");
        swrtr.write("EVT08                  \t           0\n");
        swrtr.write("EVT09                  \t           0\n");
        swrtr.write("EVT10                  \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // HSOS message counts in three columns, all zero.
        swrtr.write("/proc/wgrd/hsos/hsos_msg_count\n");
        swrtr.write("hsos msg:       \t   to peer     from peer  from peer error\n");
        swrtr.write("ADD_STRM:       \t           0           0           0\n");
        swrtr.write("ADD_STRM_ACK:   \t           0           0           0\n");
        swrtr.write("DEL_STRM:       \t           0           0           0\n");
        swrtr.write("UPD_STRM:       \t           0           0           0\n");
        swrtr.write("UNKNOWN_STRM:   \t           0           0           0\n");
        swrtr.write("ADD_SA:         \t           0           0           0\n");
        swrtr.write("ADD_SA_ACK:     \t           0           0           0\n");
        swrtr.write("DEL_SA:         \t           0           0           0\n");
        swrtr.write("UPD_SA:         \t           0           0           0\n");
        swrtr.write("UNKNOWN_SA:     \t           0           0           0\n");
        swrtr.write("RENEW_SA:       \t           0           0           0\n");
        swrtr.write("ECHO_REQ:       \t           0           0           0\n");
        swrtr.write("ECHO_RSP:       \t           0           0           0\n");
        swrtr.write("ADD_USER:       \t           0           0           0\n");
        swrtr.write("ADD_USER_ACK:   \t           0           0           0\n");
        swrtr.write("UPD_USER:       \t           0           0           0\n");
        swrtr.write("*********************\n");
        swrtr.write("***  HSOSTX INFO  ***\n");
        swrtr.write("*********************\n");
        swrtr.write("max_qlen_allowed         16384\n");
        swrtr.write("max_qlen_runtime         0\n");
        swrtr.write("umsgq_len                0\n");
        swrtr.write("total_msg_up             0\n");
        swrtr.write("total_msg_down           0\n");
        swrtr.write("exceed_limit_count       0\n");
        // instance 1 equals open_count 8 minus close_count 7, and the HAMSIG block below shows the
        // same three values.
        swrtr.write("instance                 1\n");
        swrtr.write("open_count               8\n");
        swrtr.write("close_count              7\n");
        swrtr.write("msg_drop_count           0\n");
        swrtr.write("error_open               0\n");
        swrtr.write("error_close              0\n");
        swrtr.write("max_read_len             3000\n");
        swrtr.write("*********************\n");
        swrtr.write("***  HAMSIG INFO  ***\n");
        swrtr.write("*********************\n");
        // HAMSIG allows a shorter queue, 2048, than the 16384 of HSOSTX and has no max_read_len
        // line.
        swrtr.write("max_qlen_allowed         2048\n");
        swrtr.write("max_qlen_runtime         0\n");
        swrtr.write("umsgq_len                0\n");
        swrtr.write("total_msg_up             0\n");
        swrtr.write("total_msg_down           0\n");
        swrtr.write("exceed_limit_count       0\n");
        swrtr.write("instance                 1\n");
        swrtr.write("open_count               8\n");
        swrtr.write("close_count              7\n");
        swrtr.write("msg_drop_count           0\n");
        swrtr.write("error_open               0\n");
        swrtr.write("error_close              0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/hsos/hsos_pending_q_len\n");
        // The pending queue is empty, with a hard limit of 6000.
        swrtr.write("pending Q: current len=0,runtime max=0,hard limit=6000\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/hsos/hsos_syncup_time\n");
        swrtr.write("sa table sync-up time (in jiffies) 0\n");
        swrtr.write("strm table sync-up time (in jiffies) 0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/hsos/hsostx_read_len\n");
        // Some paths print an error message instead of contents, and this text is literal like the
        // rest.
        swrtr.write("cat: hsostx_read_len: Operation not permitted\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/hsos/instant_sync\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/hsos/state\n");
        // HA shows as disabled with zero roles.
        swrtr.write("ha_enabled=0,config_ha_role=0,runtime_ha_role=0x00\n");
        swrtr.write("do_hsos=0,do_hsos_strm=0,do_hsos_sa=0\n");
        swrtr.write("hsos_cnt=0,full_sync_flag=0x00000000\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // ICMP switches: this and most of the others read 1, and source_route_failed reads 0.
        swrtr.write("/proc/wgrd/icmp/frag_required\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/icmp/host_unreachable\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/icmp/ipsec_not_frag\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/icmp/net_unreachable\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/icmp/source_route_failed\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/icmp/traceroute\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // Six interface rows, matching the six Ethernet interfaces earlier in this file, all 100M
        // half duplex and up.
        swrtr.write("/proc/wgrd/interface_property\n");
        swrtr.write("eth0             100M COPPER HALF AUTO UP \n");
        swrtr.write("eth1             100M COPPER HALF AUTO UP \n");
        swrtr.write("eth2             100M COPPER HALF AUTO UP \n");
        swrtr.write("eth3             100M COPPER HALF AUTO UP \n");
        swrtr.write("eth4             100M COPPER HALF AUTO UP \n");
        swrtr.write("eth5             100M COPPER HALF AUTO UP \n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/ips_monitor\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/ipsec_passthru\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/memory_count\n");
        // Three literal numbers.
        swrtr.write("173032 1048885 1048610\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/model#\n");
        // The model here is fixed text and does not come from simappl.model, so it stays the same
        // whatever model is simulated; the serial path later prints the same literal.
        swrtr.write("V80\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/mtu\n");
        // MTU of 1500 for each of interfaces 0 to 5.
        swrtr.write("0 - 1500\n");
        swrtr.write("1 - 1500\n");
        swrtr.write("2 - 1500\n");
        swrtr.write("3 - 1500\n");
        swrtr.write("4 - 1500\n");
        swrtr.write("5 - 1500\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/nat/error_count\n");
        // NAT error counters, all zero.
        swrtr.write("KMALLOC_FAIL           \t           0\n");
        swrtr.write("UNKNOWN_NAT_TYPE       \t           0\n");
        swrtr.write("UNKNOWN_NAT_ID         \t           0\n");
        swrtr.write("SET_PORT_OOB           \t           0\n");
        swrtr.write("SET_PORT_FAIL          \t           0\n");
        swrtr.write("FREE_PORT_OOB          \t           0\n");
        swrtr.write("FREE_PORT_FAIL         \t           0\n");
        swrtr.write("SOS_ERROR              \t           0\n");
        swrtr.write("EOS_ERROR              \t           0\n");
        swrtr.write("NAT_PROCESS            \t           0\n");
        swrtr.write("RETURN_PORT            \t           0\n");
        swrtr.write("SET_PORT               \t           0\n");
        swrtr.write("INTERNAL_ERR           \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/nat/statistics\n");
        swrtr.write("ha_enabled=0,config_ha_role=0,runtime_ha_role=0x00\n");
        swrtr.write("do_hsos=0,hsos_cnt=0\n");
        // NAT statistics with one entry and one item.
        swrtr.write("start_block=0,end_block=1600,availPort=38400\n");
        swrtr.write("*** NAT_ENTRY: id=1, type=3 ***\n");
        swrtr.write("  === item[0] ===\n");
        swrtr.write("  addr=0x0a000101,ip_owner=0,availPort=10000000\n");
        swrtr.write("  usedPort=0,usedUDPPort=0,exceed_limit count=0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/no_route_err\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/number_of_interface\n");
        // 6 agrees with the six MTU lines and six interface_property rows; a blank line follows.
        swrtr.write("6\n");
        swrtr.write("\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pi/error_count\n");
        // Packet inspection error counters, all zero.
        swrtr.write("PI_ERR_STATE_ENTRY_LOCKED     \t           0\n");
        swrtr.write("PI_ERR_RVS_ENTRY_NOT_FOUND    \t           0\n");
        swrtr.write("PI_ERR_ACK_NO_CONN_CTRL       \t           0\n");
        swrtr.write("PI_ERR_DEL_UNFOUND_CONN_ENTRY \t           0\n");
        swrtr.write("PI_ERR_ACK_NO_CONN_ENTRY      \t           0\n");
        swrtr.write("PI_ERR_NOTIFY_INVAL_EVENT     \t           0\n");
        swrtr.write("PI_ERR_CLASSIFY_INVAL_EVENT   \t           0\n");
        swrtr.write("PI_ERR_FTP_NO_RVS_ENTRY       \t           0\n");
        swrtr.write("PI_ERR_FTP_INVAL_TCP_OFFSET   \t           0\n");
        swrtr.write("PI_ERR_FTP_NO_CONN_ENTRY      \t           0\n");
        swrtr.write("PI_ERR_FTP_INVAL_DNAT_ALLOC   \t           0\n");
        swrtr.write("PI_ERR_FTP_INVAL_SNAT_ALLOC   \t           0\n");
        swrtr.write("PI_ERR_FTP_INVAL_SKB_CLONE    \t           0\n");
        swrtr.write("PI_ERR_FTP_CREATE_ENTRY       \t           0\n");
        swrtr.write("PI_ERR_FTP_DELETE_ENTRY       \t           0\n");
        swrtr.write("PI_ERR_CREATE_EXIST_ENTRY     \t           0\n");
        swrtr.write("PI_ERR_DELETE_INEXT_ENTRY     \t           0\n");
        swrtr.write("INTERNAL_ERR18                \t           0\n");
        swrtr.write("INTERNAL_ERR19                \t           0\n");
        swrtr.write("INTERNAL_ERR20                \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pi/hsos_err_count\n");
        swrtr.write("******************\n");
        swrtr.write("*** HSOS ERROR ***\n");
        swrtr.write("******************\n");
        swrtr.write("UnknownMsgOut          \t           0\n");
        swrtr.write("UnknownMsgIn           \t           0\n");
        swrtr.write("ErrorMsgOut            \t           0\n");
        swrtr.write("ErrorMsgIn             \t           0\n");
        swrtr.write("AllocMsgFail           \t           0\n");
        swrtr.write("INTERNAL_ERR01         \t           0\n");
        swrtr.write("INTERNAL_ERR02         \t           0\n");
        swrtr.write("INTERNAL_ERR03         \t           0\n");
        swrtr.write("INTERNAL_ERR04         \t           0\n");
        swrtr.write("INTERNAL_ERR05         \t           0\n");
        swrtr.write("INTERNAL_ERR06         \t           0\n");
        swrtr.write("INTERNAL_ERR07         \t           0\n");
        swrtr.write("INTERNAL_ERR08         \t           0\n");
        swrtr.write("INTERNAL_ERR09         \t           0\n");
        swrtr.write("INTERNAL_ERR10         \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pi/hsos_evt_count\n");
        swrtr.write("******************\n");
        swrtr.write("*** HSOS EVENT ***\n");
        swrtr.write("******************\n");
        swrtr.write("EVT01                  \t           0\n");
        swrtr.write("EVT02                  \t           0\n");
        swrtr.write("EVT03                  \t           0\n");
        swrtr.write("EVT04                  \t           0\n");
        swrtr.write("EVT05                  \t           0\n");
        swrtr.write("EVT06                  \t           0\n");
        swrtr.write("EVT07                  \t           0\n");
        swrtr.write("EVT08                  \t           0\n");
        swrtr.write("EVT09                  \t           0\n");
        swrtr.write("EVT10                  \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pi/hsos_msg_count\n");
        swrtr.write("hsos msg:       \t   to peer     from peer  from peer error\n");
        // Connection-table HSOS messages, all zero in the three columns.
        swrtr.write("ADD_CONNTABLE          \t           0           0           0\n");
        swrtr.write("ADD_CONNTABLE_TIMESTAMP\t           0           0           0\n");
        swrtr.write("ADD_CONNTABLE_DNATINFO \t           0           0           0\n");
        swrtr.write("DEL_CONNTABLE          \t           0           0           0\n");
        swrtr.write("ECHO_REQ               \t           0           0           0\n");
        swrtr.write("ECHO_RSP               \t           0           0           0\n");
        swrtr.write("UNKNOWN_CONN           \t           0           0           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pi/hsos_state\n");
        swrtr.write("ha_enabled=0,config_ha_role=0,runtime_ha_role=0x00\n");
        swrtr.write("do_hsos=0\n");
        swrtr.write("hsos_cnt=0\n");
        // Batch size of 200 here against 100 for the SA and stream batch sizes further down.
        swrtr.write("batch_size=200\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pi/hsos_syncup_time\n");
        swrtr.write("pi table sync-up time (in jiffies) 0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pi/statistics\n");
        // NUM_ALLOC and NUM_FREE are both 125 and CONN_NUM_ENTRY is 0, consistent with no live
        // entries.
        swrtr.write("CONN_NUM_ENTRY         \t           0\n");
        swrtr.write("NUM_OF_FTP             \t          25\n");
        swrtr.write("NUM_OF_FTP_DNAT        \t           0\n");
        swrtr.write("NUM_OF_HTTP            \t           0\n");
        swrtr.write("NUM_CLEANUP            \t          19\n");
        swrtr.write("NUM_ALLOC              \t         125\n");
        swrtr.write("NUM_FREE               \t         125\n");
        swrtr.write("NUM_OF_FREE_PI_ENTRIES \t       15999\n");
        swrtr.write("DDOS_SESS_NUM_ENTRY    \t         910\n");
        swrtr.write("NUM_FTP_INVAL_PORT_CMD \t           0\n");
        swrtr.write("NUM_FTP_INVAL_PASV_CMD \t           0\n");
        swrtr.write("NUM_FTP_UNWANTED_PASV  \t           0\n");
        swrtr.write("NUM_FTP_CONN_TIME_OUT  \t           0\n");
        swrtr.write("NUM_FTP_NO_CONN_ENTRY  \t           0\n");
        swrtr.write("NUM_FTP_INV_TCP_OFFSET \t           0\n");
        swrtr.write("PI_STAT_LAST           \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pmm_log_level/mark\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pmm_log_level/maxLogPerPeriod\n");
        // Log rate limit text, printed literally.
        swrtr.write("2000 (every 10 sec)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pmm_log_level/trace\n");
        swrtr.write("3\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pmm_log_level/traffic\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/pmm_log_level/verbose\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/policy_object_count\n");
        swrtr.write("policy  addr  tid  svc  nat  qos manual proposal action  ike authIp\n");
        // One header row and one row of object counts.
        swrtr.write("     5    10    0   82    1    0      0       17      0    0      4\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/policy_stats\n");
        // Policy stats for rows 0/0 to 0/5, where only 0/2 is non-zero: 310,827 lookups and
        // 271,143 lookup failures.
        swrtr.write("   streamLookup lookupFail firewallDrop unknownSpi saFilterError otherError\n");
        swrtr.write("0/0          0           0           0           0           0           0\n");
        swrtr.write("0/1          0           0           0           0           0           0\n");
        swrtr.write("0/2     310827      271143           0           0           0           0\n");
        swrtr.write("0/3          0           0           0           0           0           0\n");
        swrtr.write("0/4          0           0           0           0           0           0\n");
        swrtr.write("0/5          0           0           0           0           0           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rapidcore/0/TBA\n");
        // Not-available message printed literally.
        swrtr.write("rapidcore is not available.\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rce/FlowTable\n");
        swrtr.write("RCE_FlowCb:\n");
        // hashMask is 2 to the power hashSize, minus 1: hex e is 14 and hex 3fff is 16,383 = 2^14
        // - 1; the same relation holds in MacTable (5, 1f) and SATable (hex a = 10, 3ff).
        swrtr.write(" hashSize     0000000e\n");
        swrtr.write(" hashMask     00003fff\n");
        swrtr.write(" table        d08df000\n");
        swrtr.write(" pool         d0900000\n");
        // pool.end minus pool.start is hex 1e80000 = 31,981,568 bytes, exactly 131,072 elements x
        // 244 bytes; freeElm 131,069 leaves 3 in use, matching flowCnt, allocCnt and the three
        // flow rows.
        swrtr.write(" pool.maxElm  131072\n");
        swrtr.write(" pool.elmSize 244\n");
        swrtr.write(" pool.freeElm 131069\n");
        swrtr.write(" pool.start   d090001c\n");
        swrtr.write(" pool.free    d0901238\n");
        swrtr.write(" pool.end     d278001c\n");
        swrtr.write(" flowCnt      3\n");
        swrtr.write(" allocCnt     3\n");
        swrtr.write("*errCnt       0\n");
        swrtr.write("\n");
        // Flow rows list each flow's action chain, ending in !.
        swrtr.write("FlowAddr SRC(IP.Port)  DST(IP.Port)  PRO IN  Actions\n");
        swrtr.write("======== ============= ============= === === =======\n");
        swrtr.write("d090fad0 0a0a1e65.008a 0a0affff.008a 017  02 actPre>actDrop>!\n");
        swrtr.write("d0907378 c0a8d8e8.1180 0a0a0a3c.0017 006  02 actPre>actFIN>actForward>!\n");
        swrtr.write("d0903860 0a0a0a3c.0017 c0a8d8e8.1180 006  7e actPre>actFIN>actForward>!\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rce/MacTable\n");
        swrtr.write("RCE_MacCb:\n");
        swrtr.write(" hashSize     00000005\n");
        swrtr.write(" hashMask     0000001f\n");
        swrtr.write(" table        c13bef80\n");
        swrtr.write(" pool         d2d34000\n");
        // The MacTable pool spans hex 2800 = 10,240 bytes = 256 x 40; all 256 elements are free,
        // pool.free equals pool.start and entryCnt is 0.
        swrtr.write(" pool.maxElm  256\n");
        swrtr.write(" pool.elmSize 40\n");
        swrtr.write(" pool.freeElm 256\n");
        swrtr.write(" pool.start   d2d3401c\n");
        swrtr.write(" pool.free    d2d3401c\n");
        swrtr.write(" pool.end     d2d3681c\n");
        swrtr.write(" ifmap        00000000\n");
        swrtr.write(" mask         00\n");
        swrtr.write(" entryCnt     0\n");
        swrtr.write("*errCnt       0\n");
        swrtr.write("\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rce/PortMap\n");
        // Port map with six Ethernet rows and a loopback row.
        swrtr.write("NAME     PORT ZONE MASK DEV      PPPOE_SID\tXMIT     RATE\n");
        swrtr.write("======== ==== ==== ==== ======== ========= \t======== ====\n");
        swrtr.write("eth0      00   00   01  cffc3400 ffff d08343a0 (0010 0010 0000 0000)\n");
        swrtr.write("eth1      01   00   01  cffc2800 ffff d08343a0 (0010 0010 0000 0000)\n");
        swrtr.write("eth2      02   00   01  cffc3000 ffff d08343a0 (0010 0010 0000 0000)\n");
        swrtr.write("eth3      03   00   01  ce26c000 ffff d08343a0 (0010 0010 0000 0000)\n");
        swrtr.write("eth4      04   00   01  ce26c400 ffff d08343a0 (0000 0000 0000 0000)\n");
        swrtr.write("eth5      05   00   01  ce26c800 ffff d08343a0 (0000 0000 0000 0000)\n");
        swrtr.write("lo        ff   00   00  c03372e0 ffff c01bfeb0 (0000 0000 0000 0000)\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rce/ResInfo\n");
        // Resource utilization all at 0 percent.
        swrtr.write("Resource(CPU, Memory) utilization:\n");
        swrtr.write(" Historic high Memory utilization  0 Percent\n");
        swrtr.write(" Current Memory utilization        0 Percent\n");
        swrtr.write(" Historic high CPU utilization     0 Percent\n");
        swrtr.write(" Current CPU utilization           0 Percent\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rce/SATable\n");
        swrtr.write("RCE_SACb:\n");
        swrtr.write(" hashSize     0000000a\n");
        swrtr.write(" hashMask     000003ff\n");
        swrtr.write(" table        cff4c000\n");
        swrtr.write(" pool         d2782000\n");
        // The SATable pool spans hex 5b0000 = 5,963,776 bytes = 16,384 x 364; with every element
        // free, saCnt and allocCnt are 0.
        swrtr.write(" pool.maxElm  16384\n");
        swrtr.write(" pool.elmSize 364\n");
        swrtr.write(" pool.freeElm 16384\n");
        swrtr.write(" pool.start   d278201c\n");
        swrtr.write(" pool.free    d278201c\n");
        swrtr.write(" pool.end     d2d3201c\n");
        swrtr.write(" saCnt        0\n");
        swrtr.write(" allocCnt     0\n");
        swrtr.write("*errCnt       0\n");
        swrtr.write("\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rce/diag\n");
        swrtr.write("Reading diag is not allowed.\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rce/log_level\n");
        // Single literal log level value.
        swrtr.write("00000007\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rce/mainCb\n");
        swrtr.write("RCE_MainCb:\n");
        swrtr.write(" RCE_ERRNO_GENERAL = 0\n");
        swrtr.write(" RCE_ERRNO_PKTDSCP = 0\n");
        swrtr.write(" RCE_ERRNO_SKB_ALLOC = 0\n");
        swrtr.write(" RCE_ERRNO_MEM_POOL = 0\n");
        swrtr.write(" RCE_ERRNO_IPSEC_EOP = 0\n");
        swrtr.write(" RCE_ERRNO_IPSEC_DOP = 0\n");
        swrtr.write(" RCE_ERRNO_IPSEC_KEY = 0\n");
        swrtr.write(" RCE_ERRNO_SA = 0\n");
        swrtr.write(" RCE_ERRNO_FLOW = 0\n");
        swrtr.write(" RCE_ERRNO_ACTION = 0\n");
        swrtr.write(" RCE_ERRNO_PROC = 0\n");
        swrtr.write(" RCE_ERRNO_PKTERR = 0\n");
        swrtr.write(" RCE_ERRNO_FRAGMENT = 0\n");
        // The only non-zero errno counter, 9.
        swrtr.write(" RCE_ERRNO_ETH = 9\n");
        swrtr.write(" RCE_ERRNO_TEST = 0\n");
        swrtr.write(" RCE_ERRNO_OTHERS = 0\n");
        swrtr.write(" END_OF_ERRNO = 0\n");
        swrtr.write(" <NULL> = 0\n");
        swrtr.write("\n");
        swrtr.write(" pktRcvd(net,ip)   49658\n");
        swrtr.write(" pktXmit(net,ip)   6508\n");
        // pktDrop 43,069 reappears as the hex Dropped value a83d in the third row of trafficStat
        // below (10 x 4096 + 8 x 256 + 3 x 16 + 13 = 43,069).
        swrtr.write(" pktDrop           43069\n");
        swrtr.write(" pktToPmm          20207\n");
        swrtr.write(" pktFrPmm          20129\n");
        swrtr.write(" pktSameIO         0\n");
        swrtr.write(" pktMCast          0\n");
        swrtr.write(" pktBCast          0\n");
        swrtr.write(" pktUnknownMAC     0\n");
        swrtr.write(" ifmode            0000003f\n");
        swrtr.write(" opmode            02\n");
        swrtr.write(" errmask           ffffffff\n");
        swrtr.write(" lastErrRptTime    03c6c7b7\n");
        swrtr.write(" lastErrRptCount   00000001\n");
        swrtr.write(" allpcyCounterBase d2d38000\n");
        swrtr.write(" perpcyCounterBase d2d38100\n");
        swrtr.write(" allsaCounterBase  d2d46000\n");
        swrtr.write(" persaCounterBase  d2d46030\n");
        swrtr.write(" deepestHash       2\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rce/pppoeStat\n");
        // PPPoE counters, six rows of zeros.
        swrtr.write("PPPoEInPktCnt\tPPPoEOutPktCnt\n");
        swrtr.write("=============   ==============\n");
        swrtr.write("  00000000        00000000 \n");
        swrtr.write("  00000000        00000000 \n");
        swrtr.write("  00000000        00000000 \n");
        swrtr.write("  00000000        00000000 \n");
        swrtr.write("  00000000        00000000 \n");
        swrtr.write("  00000000        00000000 \n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rce/rce_opmode\n");
        swrtr.write("NORMAL \n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rce/trafficStat\n");
        // Traffic table with eight columns and six rows.
        swrtr.write(" ToPort0  ToPort1  ToPort2  ToPort3  ToPort4  ToPort5   ToHost  Dropped\n");
        swrtr.write(" ======== ======== ======== ======== ======== ======== ======== ========\n");
        swrtr.write(" 00000000 00000000 00000000 00000000 00000000 00000000 00000000 00000000\n");
        swrtr.write(" 00000000 00000000 00000000 00000000 00000000 00000000 00000000 00000000\n");
        // The only row with non-zero entries, in the ToHost and Dropped columns.
        swrtr.write(" 00000000 00000000 00000000 00000000 00000000 00000000 000264e6 0000a83d\n");
        swrtr.write(" 00000000 00000000 00000000 00000000 00000000 00000000 00000000 00000000\n");
        swrtr.write(" 00000000 00000000 00000000 00000000 00000000 00000000 00000000 00000000\n");
        swrtr.write(" 00000000 00000000 00000000 00000000 00000000 00000000 00000000 00000000\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/refresh\n");
        swrtr.write("cat: refresh: Operation not permitted\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rsmsg_rx\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rsmsg_tx\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/rsnet/0\n");
        swrtr.write("rsnet is not available.\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/sa_count\n");
        // Five literal numbers.
        swrtr.write("0 16000 0 0 0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/satab/hsos_sa_batch_size\n");
        swrtr.write("100\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/satab/pmm_ike_msg_cnt\n");
        // IKE message counters, all zero.
        swrtr.write("LOCAL_REQ          \t           0\n");
        swrtr.write("REKEY_REQ          \t           0\n");
        swrtr.write("AA_REQ             \t           0\n");
        swrtr.write("REMOTE_REQ_OK      \t           0\n");
        swrtr.write("REMOTE_REQ_REJECT  \t           0\n");
        swrtr.write("NEGODONE_OK        \t           0\n");
        swrtr.write("NEGOFAIL_OK        \t           0\n");
        swrtr.write("REMOTE_DEL_OK      \t           0\n");
        swrtr.write("DEL_NOTIF          \t           0\n");
        swrtr.write("REMOTE_REQ_ERR     \t           0\n");
        swrtr.write("NEGODONE_ERR       \t           0\n");
        swrtr.write("NEGOFAIL_ERR       \t           0\n");
        swrtr.write("REMOTE_DEL_ERR     \t           0\n");
        swrtr.write("PORT_MIGRATION     \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/satab/rekey_range_max_i\n");
        // Rekey ranges come in pairs: the _i maximum of 1200 is above its minimum of 720, and the
        // _r maximum of 600 is above its minimum of 120.
        swrtr.write("1200\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/satab/rekey_range_max_r\n");
        swrtr.write("600\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/satab/rekey_range_min_i\n");
        swrtr.write("720\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/satab/rekey_range_min_r\n");
        swrtr.write("120\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/satab/sa_count_by_state\n");
        // Eleven SA state counters, all zero.
        swrtr.write("SA state PENDING \t           0\n");
        swrtr.write("SA state NEGODONE\t           0\n");
        swrtr.write("SA state READY   \t           0\n");
        swrtr.write("SA state RENEWED \t           0\n");
        swrtr.write("SA state SHUTDOWN\t           0\n");
        swrtr.write("SA state REMOVED \t           0\n");
        swrtr.write("SA state DELETED \t           0\n");
        swrtr.write("SA state CHANGED \t           0\n");
        swrtr.write("SA state LINGER  \t           0\n");
        swrtr.write("SA state EXPIRED \t           0\n");
        swrtr.write("SA state GONE    \t           0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/serial#\n");
        // Same literal as the model path, again independent of the settings.
        swrtr.write("V80\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/spi_count\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/stop_pmm\n");
        swrtr.write("cat: stop_pmm: Operation not permitted\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/strmtab/fin_sent_timeout\n");
        // FIN timeouts of 10 for both sent and wait.
        swrtr.write("10\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/strmtab/fin_wait_timeout\n");
        swrtr.write("10\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/strmtab/hsos_strm_batch_size\n");
        swrtr.write("100\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/strmtab/idle_timeout_long\n");
        // The long idle timeout of 1800 is ten times the short one of 180.
        swrtr.write("1800\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/strmtab/idle_timeout_short\n");
        swrtr.write("180\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/strmtab/sanity_check\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/strmtab/statistics\n");
        // NumConn 3 matches the three flows in the FlowTable block.
        swrtr.write("NumConn:       \t3\n");
        swrtr.write("NumPxyConn:    \t0\n");
        swrtr.write("NumActive:     \t1\n");
        swrtr.write("NumIdle:       \t0\n");
        swrtr.write("NumExpire:     \t1\n");
        swrtr.write("NumExpireP:    \t0\n");
        swrtr.write("NumSynWait:    \t1\n");
        swrtr.write("NumRcvdFin:    \t0\n");
        swrtr.write("NumICMP:       \t0\n");
        swrtr.write("NumDelPend:    \t0\n");
        swrtr.write("NumDeleted:    \t40489\n");
        swrtr.write("NumStrmOfSaDel:\t0\n");
        swrtr.write("AcntRptTime:   \t30\n");
        swrtr.write("MaxHashCnt:    \t1\n");
        swrtr.write("MaxSrcHashCnt: \t51\n");
        // HWM 102,400 is 80 percent of HardLimit 128,000, and LWM 85,333 is two thirds of it
        // rounded down from 85,333.3.
        swrtr.write("HardLimit:     \t128000\n");
        swrtr.write("HWM:           \t102400\n");
        swrtr.write("LWM:           \t85333\n");
        swrtr.write("EntrySize:     \t352\n");
        swrtr.write("MemUsage:      \t896044\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/syn_checking\n");
        // Single flag value 1.
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/transparent_mode\n");
        swrtr.write("0\n");
        swrtr.write("\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/tunnel_switch\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/version\n");
        // These version lines are literal, so unlike the firmware section near the top of the file
        // they do not change with simappl.version.
        swrtr.write("pmm: Version 6.0, Build 2039, Patch , , 6000, Feb 10 2004 15:07\n");
        swrtr.write("RCE Module: Version 6.0, Build 2039, Patch ,  Feb 10 2004 15:08 \n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/vlan/forward\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        // VLAN ports 0 to 5 read 1, except port1, which reads 0.
        swrtr.write("/proc/wgrd/vlan/port0\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/vlan/port1\n");
        swrtr.write("0\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/vlan/port2\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/vlan/port3\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/vlan/port4\n");
        swrtr.write("1\n");
        swrtr.write("--------------------------------------------------------------------\n");
        swrtr.write("/proc/wgrd/vlan/port5\n");
        swrtr.write("1\n");

        // close flushes the BufferedWriter's remaining data to the file and closes the FileWriter
        // beneath it; without it the tail of the report could stay unwritten.
        swrtr.close();
    }

} // class VclassSimStatusReport
