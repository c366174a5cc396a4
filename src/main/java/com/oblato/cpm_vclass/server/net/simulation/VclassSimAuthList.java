package com.oblato.cpm_vclass.server.net.simulation;

import com.welnofen.cpm.util.Utils;
import com.oblato.util.comm.cmm.DataContainer;

import java.util.Random;
import java.util.Vector;

public class VclassSimAuthList
{
    /**
     * Entries are matched by IP through Utils.indexOfHasIdNameObject, so getName returns the IP,
     * not the user name, and the IP works as the key.
     */
    class AuthUser implements Utils.HasIdName {
        long id = 0; // for Utils.indexOf methods, not used
        String ip;
        String userName;

        public AuthUser(String ip, String userName)
        {
            this.ip = ip;
            this.userName = userName;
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
     * Holds only the users removed during the latest changeAuthList, so a new IP is never the same
     * as one removed in that same round.
     */
    Vector dAUsrs = new Vector();

    // list of user names
    int NUM_NAMES = 90; // size of the names list
    /**
     * Duplicate names such as "dawn", "wendy" and "hope" are allowed because users are told apart
     * by IP, not by name.
     */
    String [] usernames = {"charlie", "ulf", "wendy", "john", "angie", "penny", "yak", "dawn", "harriet", "inga", 
    "austin", "sandra", "brad", "dawn", "ursala", "greg", "gerda", "xavier", "yanni", "veronica",             
    "xanadu", "hope", "bob", "wendy", "pete", "jerry", "opie", "matt", "kyle", "hope", 
    "adam", "adrian", "albert", "andrew", "anita", "anne", "alice", "agnes", "anthony", "allen", 
    "ben", "blair", "branda", "brian", "blaine", "bartholomew", "beatrice", "blanche", "barbara", "bridget", 
    "debbie", "dorothy", "dennis", "daphne", "duane", "elizabeth", "emma", "emmett","edward", "ellen", 
    "david", "george", "hugh", "henry", "justin", "michael", "charles", "grace", "isabel", "maria",  
    "ethan", "luke", "gus", "florence", "eric", "janet", "jennifer", "cecily", "isaac", "hope",
    "katherine", "lancelot", "melanie", "mark", "peter", "thea", "lindsay", "leda", "ted", "vic"};

    /**
     * Each call moves the simulation one step forward: the first call (or any call after the list
     * is empty) fills 10 users, and later calls randomly remove and add users before the list is
     * built.
     */
    public DataContainer createAuthList() {

        // append/delete new log?
        if ( 0 == authUsers.size() )
        {
            initAuthList();        
        } else changeAuthList();

        // create the data container
        DataContainer dcUsers = new DataContainer(); // "user-list"

        for (int ii=0; ii<authUsers.size(); ii++)
        {
            AuthUser aUser = (AuthUser)authUsers.get(ii);
            DataContainer dcAUser = new DataContainer();
            dcAUser.addElement ("user-name", aUser.userName); // userName
            dcAUser.addElement ("user-ip", aUser.ip); // userIP            
            dcUsers.addElement ("",dcAUser); 
        }
        
        // create the AuthUsers DataContainer "authenticated-user"
        DataContainer dcAuthUsers = new DataContainer();
        // The count comes from the same list the loop just read, so it always equals the number of
        // entries in user-list.
        dcAuthUsers.addElement ("num-user", authUsers.size()); // numUsers
        dcAuthUsers.addElement ("user-list", dcUsers);
        return dcAuthUsers;
    }    

    // add 1 auth user
    public void addAuthUser(String ip, String user)
    {
        // append to the authUsers
        AuthUser auserx = new AuthUser(ip, user);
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
		// create a new user-ip
        String newIP = "";
        // This retries until the IP is not held by a current user or a user removed this round.
        // The third octet is 0..50 or 101..150, and the last octet is 0..254.
        do {
    		int whichIP = 0;
        	int whichIP2 = ranDm.nextInt(255);
        	int pickit = ranDm.nextInt(2);
        	if ( 0 == pickit )
        	{
            	whichIP = ranDm.nextInt(51);
            	newIP = "10.10." + whichIP + "." + whichIP2;
        	} else {              	
            	// nextInt(50)+101 gives 101..150, so this range never overlaps the 0..50 range in
            	// the other branch.
            	whichIP = ranDm.nextInt(50) + 101;
            	newIP = "10.10." + whichIP + "." + whichIP2;
        	}
        } while ( isIPConflict (newIP, dAUsrs));
                    
        // create a new user-name
        int newUsrIdx = ranDm.nextInt( NUM_NAMES );

        // append to the authUsers
        AuthUser aauser = new AuthUser(newIP, usernames[newUsrIdx]);
        authUsers.add(aauser);        
    }

    // create the AuthUserList; add 10 auth users
    private void initAuthList()
    {
        // Nobody was removed before the first fill, so stale removed entries must not block IPs.
        dAUsrs.clear();

        for (int ii =0; ii<10; ii++)
        {
            addNewUser();
        }
    }

    private void changeAuthList()
    {
        // Each round removes and adds 0..5 users.
        int numDelete = ranDm.nextInt(6);
        int numAdd = ranDm.nextInt(6);

        // Cleared on every round, so an IP removed in an earlier round can be handed out again.
        dAUsrs.clear();
        // delete numDelete number of de-auth user        
        if ( numDelete < authUsers.size())
        {
            // Removals run only when numDelete is smaller than the list size, so at least one user
            // always remains. For example, with 3 users and numDelete 4, nothing is removed.
            for (int ii=0; ii<numDelete; ii++)
            {
                //remove from authUsers
                int dIdx = ranDm.nextInt( authUsers.size());            
                // Each removal picks a new index from the shrinking list, so no index goes out of
                // range.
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

    // check for ip conflict with current and de-authed users
    private boolean isIPConflict(String newip, Vector dausrs)
    {
        // The lookup compares against getName, which returns the IP.
        int rowIdx = Utils.indexOfHasIdNameObject( authUsers, newip);
        if ( -1 != rowIdx )
            return true;

        rowIdx = Utils.indexOfHasIdNameObject( dausrs, newip);
        if ( -1 != rowIdx )
            return true;

        return false;
    }
}
