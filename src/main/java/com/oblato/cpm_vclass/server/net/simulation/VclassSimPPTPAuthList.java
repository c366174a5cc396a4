package com.oblato.cpm_vclass.server.net.simulation;

import com.welnofen.cpm.util.Utils;
import com.oblato.util.comm.cmm.DataContainer;

import java.util.Random;
import java.util.Vector;

public class VclassSimPPTPAuthList
{
    /**
     * getName returns the assigned IP, so lookups and deleteAuthUser match on the assigned
     * address, not on fromIp or the user name.
     */
    class AuthUser implements Utils.HasIdName {
        long id = 0; // for Utils.indexOf methods, not used
        String ip;  // assigned ip of the pptp client
        String userName;
        String fromIp;
        /**
         * time stays empty and the byte and packet counters stay 0 because nothing in this class
         * sets them; they are still sent in every entry.
         */
        String time="";
        long recvBytes;
        long sendBytes;
        long recvPackets;
        long sendPackets;

        public AuthUser(String ip, String userName, String fromIp)
        {
            this.ip = ip;
            this.userName = userName;
            this.fromIp = fromIp;
        }

        public String getName() {
            return ip;
        }

        public long getId() {
            return id;
        }
    } // end AuthUser 

    // authUsers is a list of current auth users,
    // dAUsrs holds the users who have authed and de-authed.    
    Random ranDm = new Random();
    /**
     * Only createAuthList empties and refills this list, and only when it is empty; addAuthUser
     * and deleteAuthUser edit it directly between calls.
     */
    Vector authUsers = new Vector(30); 
    /**
     * Holds only the tunnels removed during the latest changeAuthList, so new addresses avoid both
     * the live tunnels and the ones just removed.
     */
    Vector dAUsrs = new Vector();

    // list the names of ancient Egyptian kings
    int NUM_NAMES = 90; // size of the names list
    /**
     * 91 names are listed but NUM_NAMES is 90, so nextInt(NUM_NAMES) never picks the last name.
     */
    String [] usernames = {"scorpion", "zekhen", "ro", "narmer", "aha", "djer", "wadji", "dewen", "andjib", "semerkhet",
    "qa'a", "ba", "seneferka", "hetepsekhemwy", "nebre", "weneg", "sened", "nubnefer", "peribsen", "sekhemib",
    "khasekhem", "nekhtza", "netjerikhet", "sekhemkhet", "khaba", "qahedjet", "snefru", "khufwi", "radjedef", "khafre",
    "nebka", "menkaure", "shepseskaf", "userkaf", "sahure", "neferirkare", "shepseskare", "neferefre", "niuserre", "menkauhor",
    "djedkare", "unis", "teti", "pepi", "userkare", "mernere", "nitocris", "qakare", "neferkaure", "neferkauhor",
    "meryibre", "neferkare", "nebkaure", "merikare", "wahkare", "khui", "iytjenu", "sehertawy", "wahankh", "nekhtnebtepnefer",
    "sankhibtawy", "daikhasut", "nebhedjet", "sematawy", "sankhkare", "inyotef", "iyibre-Khent", "nebtawyre", "amenemhat", "senwosret",
    "sebeknefru", "ahmose", "amenhotep", "tuthmosis", "hatshepsut", "akhenaten", "smenkhkare", "tutankhamun", "ay", "horemheb",
    "ramesses", "seti", "merneptah", "amenmesse", "merneptah-Siptah", "tawosret", "setnakht", "amenherkhepeshef", "setherkhepshef", "amenyotef",
    "khaemwese"};

    public DataContainer createAuthList() {

        // append/delete new log?
        if ( 0 == authUsers.size() )
        {
            initAuthList();        
        } else changeAuthList();

        // create the data container
        DataContainer dcUsers = new DataContainer(); // "tunnel-list"

        for (int ii=0; ii<authUsers.size(); ii++)
        {
            AuthUser aUser = (AuthUser)authUsers.get(ii);
            DataContainer dcAUser = new DataContainer();
            dcAUser.addElement ("user", aUser.userName); 
            // session-id is the tunnel's current position in the list, so it changes from call to
            // call whenever an earlier tunnel is removed.
            dcAUser.addElement ("session-id", ii); 
            dcAUser.addElement ("from-ip", aUser.fromIp); 
            dcAUser.addElement ("assign-ip", aUser.ip); // ip =  assigned ip of the pptp client
            dcAUser.addElement ("time", aUser.time); 

            dcAUser.addElement ("recv-bytes", aUser.recvBytes);
            dcAUser.addElement ("send-bytes", aUser.sendBytes);
            dcAUser.addElement ("recv-packets", aUser.recvPackets);
            dcAUser.addElement ("send-packets", aUser.sendPackets);

            dcUsers.addElement ("",dcAUser); 
        }
        
        // create the AuthUsers DataContainer "authenticated-user"
        DataContainer dcAuthUsers = new DataContainer();
        // The count comes from the same list the loop just read, so it always equals the number of
        // entries in tunnel-list.
        dcAuthUsers.addElement ("num", authUsers.size());
        dcAuthUsers.addElement ("tunnel-list", dcUsers);
        return dcAuthUsers;
    }    

    // add 1 auth user
    public void addAuthUser(String ip, String user, String fromIp)
    {
        // append to the authUsers
        AuthUser auserx = new AuthUser(ip, user, fromIp);
        authUsers.add(auserx);        
    }    

    // delete 1 auth user
    public void deleteAuthUser(String usrip)
    {
        //remove from authUsers
        int rowIdx = Utils.indexOfHasIdNameObject( authUsers, usrip);
        if ( -1 != rowIdx )
            authUsers.remove(rowIdx);
    }    

    // add one new user
    private void addNewUser()
    {
        String newIP = "";
        // The assigned third octet is 51..100 or 151..200, and the last octet is 0..254. Retries
        // continue until the address is not used by a live tunnel or one removed this round.
        do {
            // create a new assigned ip addr for the pptp client
            int whichIP = 0;
            int whichIP2 = ranDm.nextInt(255);
            int pickit = ranDm.nextInt(2);

            if ( 0 == pickit )
            {
                whichIP = ranDm.nextInt(50) + 51;
                newIP = "10.10." + whichIP + "." + whichIP2;
            } else {                
                whichIP = ranDm.nextInt(50) + 151;
                newIP = "10.10." + whichIP + "." + whichIP2;
            }
        } while ( isIPConflict (newIP, dAUsrs));

        String newIP2 = "";
        // fromIp is 192.168.x.y with x and y in 0..254. It is checked separately from the assigned
        // IP because isIPConflict only compares assigned IPs through getName.
        do {
            // create the user-ip of the pptp client
            int whichIP = ranDm.nextInt(255);
            int whichIP2 = ranDm.nextInt(255);
            newIP2 = "192.168." + whichIP + "." + whichIP2;
        } while (isIP2Conflict(newIP2, dAUsrs));

        // create a new user-name
        int newUsrIdx = ranDm.nextInt( NUM_NAMES );

        // append to the authUsers
        AuthUser aauser = new AuthUser(newIP, usernames[newUsrIdx], newIP2);
        authUsers.add(aauser);        
    }

    // create the AuthUserList; add 10 auth users
    private void initAuthList()
    {
        // Nobody was removed before the first fill, so stale removed entries must not block
        // addresses.
        dAUsrs.clear();

        for (int ii =0; ii<10; ii++)
        {
            addNewUser();
        }
    }

    private void changeAuthList()
    {
        // Each round removes and adds 0..5 tunnels.
        int numDelete = ranDm.nextInt(6);
        int numAdd = ranDm.nextInt(6);

        dAUsrs.clear();
        // delete numDelete number of de-auth user        
        if ( numDelete < authUsers.size())
        {
            // Removals run only when numDelete is smaller than the list size, so at least one
            // tunnel always survives. Each removal picks a new index from the shrinking list.
            for (int ii=0; ii<numDelete; ii++)
            {
                //remove from authUsers
                int dIdx = ranDm.nextInt( authUsers.size());            
                AuthUser dauser = (AuthUser)authUsers.remove(dIdx);
                
                //append to de-auth Users
                dAUsrs.add(dauser);
            }
        }
        // add numAdd number of new auth user
        if ( authUsers.size() <= 50 )
        {
            for (int ii =0; ii<numAdd; ii++)
            {
                // add 1 auth user
                addNewUser();
            }
        }
    }

    // check for assigned ip conflict with current and de-authed users
    private boolean isIPConflict(String newip, Vector dausrs)
    {
        int rowIdx = Utils.indexOfHasIdNameObject( authUsers, newip);
        if ( -1 != rowIdx )
            return true;

        rowIdx = Utils.indexOfHasIdNameObject( dausrs, newip);
        if ( -1 != rowIdx )
            return true;

        return false;
    }

    // check for from-ip conflict with current and de-authed users
    private boolean isIP2Conflict(String newip, Vector dausrs)
    {
        // This compares fromIp by hand because the Utils lookup only matches getName, which is the
        // assigned IP. It assumes every entry has a non-null fromIp.
        int rowIdx = -1;

        for (int ii=0; ii<authUsers.size(); ii++)
        {
            AuthUser ausr = (AuthUser)authUsers.get(ii);
            if ( ausr.fromIp.equals( newip ))
            {
                rowIdx = ii;
                break;
            }
        }

        if ( -1 != rowIdx )
            return true;

        // rowIdx stays -1 when the first loop found nothing, so the check below reflects only this
        // second loop.
        for (int ii=0; ii<dausrs.size(); ii++)
        {
            AuthUser dusr = (AuthUser)dausrs.get(ii);
            if ( dusr.fromIp.equals( newip ))
            {
                rowIdx = ii;
                break;
            }
        }

        if ( -1 != rowIdx )
            return true;

        return false;
    }
}
