package psdi.util;

import com.ibm.icu.util.ULocale;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.security.PrivilegedAction;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

import psdi.app.doclink.Docinfo;
import psdi.app.doclink.Doclinks;
import psdi.app.doclink.DoclinksRemote;
import psdi.app.person.PersonRemote;
import psdi.app.person.PersonSetRemote;
import psdi.app.persongroup.PersonGroupRemote;
import psdi.common.commlog.CommLogDoc;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.server.MaxVarServiceRemote;
import psdi.util.logging.FixedLoggers;

/**
 * This class contains many useful methods used by Maximo classes.
 */
public class CommonUtil implements FixedLoggers {

	/**
	 * Convert a vector to a String array.
	 * 
	 * @param vector Input vector
	 * @return Output String array, or null if the vector is empty
	 */
	public static String[] vectorToStringArray(Vector vector) {
		int size = vector.size();
		if (size == 0) {
			// An empty vector yields null, not a zero-length array.
			return null;
		}
		
		String[] strArray = new String[size];
		for (int i = 0; i < size; i++) {
			// Elements must be non-null Strings. Any other type fails the cast, and null fails the
			// String constructor.
			strArray[i] = new String((String) vector.get(i));
		}
		return strArray;
	}

	/**
	 * Convert a comma seperated list of values in a string to a Vector.
	 * 
	 * @param tokens the comma seperated list of values
	 * @return A Vector containing the string tokens
	 */
	public static Vector<String> commaSepStringToVector(String tokens) {
		return commaSepStringToVector(tokens, false);
	}

	/**
	 * Convert a comma seperated list of values in a string to a Vector. 
	 * 
	 * @param tokens the comma seperated list of values
	 * @param toUpper converts tokens to upper case if true
	 * @return A Vector containing the string tokens
	 */
	public static Vector<String> commaSepStringToVector(String tokens, boolean toUpper) {
		if (tokens == null || tokens.equals("")) {
			return null;
		}
		Vector<String> vector = new Vector<String>();
		// StringTokenizer skips empty tokens and does not trim, so "a,,b" gives [a, b] and "a, b"
		// gives [a, " b"]. Null or "" input returns null.
		StringTokenizer strTok = new StringTokenizer(tokens, ",");
		while (strTok.hasMoreTokens()) {
			if (toUpper) {
				vector.add(strTok.nextToken().toUpperCase());
			} else {
				vector.add(strTok.nextToken());
			}
		}
		return vector;
	}
		
	/**
	 * Combine Date and Time to create a new Date
	 * 
	 * @param date a Date
	 * @param time a Time
	 * @return A new Date with  a combination of date and time
	 */
	public static Date getCombineDateTime(Date date, Date time) {
		Date combinedDT = null;
		Calendar combinecal = Calendar.getInstance();
		
		// Returns null only when both inputs are null.
		if (date == null && time == null)   //both null
			return combinedDT; 
		else if (date != null && time == null)   //date is not null but time is null
		{
			combinecal.setTime(date);
			combinedDT = combinecal.getTime();
				
		}
		else if (date == null && time != null) //time is not null, but date is null
		{
			combinecal.setTime(time);
			combinedDT = combinecal.getTime();
		}
		else //neither is null  
		{
		
			Calendar datecal = Calendar.getInstance();
			Calendar timecal = Calendar.getInstance();
			
			datecal.setTime(date);
			timecal.setTime(time);
		   
			// Year, month and day come from date, and hour, minute and second from time, in the
			// default time zone. Milliseconds are zeroed only here; the single-argument branches
			// keep the input's milliseconds.
			combinecal.set(datecal.get(Calendar.YEAR),datecal.get(Calendar.MONTH),
			        datecal.get(Calendar.DATE),timecal.get(Calendar.HOUR_OF_DAY),
			        timecal.get(Calendar.MINUTE),timecal.get(Calendar.SECOND));
			combinecal.set(Calendar.MILLISECOND,0);
			combinedDT = combinecal.getTime();
			
		}
		
		return combinedDT;
	}
	

	/**
	 * Find the next available TaskID that can be added to maxTask.  This is
	 * used when parent records increment TaskID and children subset
	 *  
	 * @param maxTask the highest TaskID used
	 * @param seedName Maxvar to look up task seed
	 * @param intervalName Maxvar to look up when to increment task by
	 * @param siteOrOrg siteOrOrg used for getting MAXVAR value from MAXVARS table
	 * @return next available taskID
	 * @throws MXException
	 * @throws RemoteException
	 */
    public static int getNextTaskID(int maxTask, String seedName, 
    		String intervalName, String siteOrOrg) throws MXException, RemoteException
    {
    	int nextTaskID;
    	MXServer mxServer = MXServer.getMXServer();
    	MaxVarServiceRemote maxVars = (MaxVarServiceRemote) mxServer.lookup("MAXVARS");
    	int seed = maxVars.getInt(seedName, siteOrOrg);
    	// Formula for the next ID: round maxTask down onto the grid that starts at seed and steps
    	// by interval, then add one interval. With seed 10, interval 10: maxTask 25 gives 25 - 5 +
    	// 10 = 35? No: (25 - 10) % 10 = 5, so 25 - 5 + 10 = 30, and maxTask 30 gives 40. An
    	// interval of zero makes the modulo throw ArithmeticException.
    	int interval = maxVars.getInt(intervalName, siteOrOrg);
    	
		//if maxTask is less than seed, use seed.
        if (maxTask < seed)
        	nextTaskID = seed;
        else
        	nextTaskID = maxTask - ((maxTask - seed) % interval) + interval;
       	
        return nextTaskID;
    }

	/**
	 * Utility method to get the description of a a Domain Value
	 * 
	 * @param domainid Domain Name
	 * @param maxvalue Domain Value
	 * @param tktotal MBO whose TOTAL attribute length limits the returned description
	 * 
	 * @return		The description of the default synonym domain value, truncated to the length of the TOTAL attribute.
	 */
	public static String getDomainValDescription(String domainid, String maxvalue, MboRemote tktotal) throws MXException, RemoteException {
		
		// Only the row flagged as default for this domain value is read.
		SqlFormat sqf = new SqlFormat(tktotal, "Domainid=:1 and maxvalue=:2 and defaults=1");		 // defaults 1=true 0=false

		sqf.setObject(1, "SYNONYMDOMAIN", "DOMAINID", domainid);
		sqf.setObject(2, "SYNONYMDOMAIN", "MAXVALUE", maxvalue);
		
		MboSetRemote domainSet = tktotal.getMboSet("$SYNONYMDOMAIN", "SYNONYMDOMAIN", sqf.format());
	
		String description = domainSet.getMbo(0).getString("description");
// get max length back also, and truncate the length return value to the maxattribute length
		int length =  tktotal.getMboValueData("TOTAL").getLength();
	
		// Truncation example: a TOTAL length of 10 with a 14-character description returns the
		// first 10 characters.
		if (description.length() > length) {
			return description.substring(0,length);
		}
		else {
			return description;
		}
	}
                                                                                
	/**
	 * Returns the primary email address of the person if the person's
	 * notification type is email.
	 * 
	 * @return the email address if found, null otherwise
	 */
	public static String getEmailOfPerson(MboRemote person) throws MXException, RemoteException {
		String email = null;
		
		if (person != null) {
			// Only the first PRIMARYEMAIL row is used.
			if (isEmail(person.getString("USERNOTFTYPE"))) {
				MboSetRemote emailSet = person.getMboSet("PRIMARYEMAIL");
				if (emailSet != null) {
					 MboRemote em = emailSet.getMbo(0); 
					 if (em != null) {
						 email = em.getString("emailaddress");
					 }
				}
			}
						
			
		}
		return email;
	}

                                                                                
	/**
	 * Convenience method that finds the people depending on the person group
	 * definition and returns the results in a PersonSet
	 * 
	 * @param group PersonGroupRemote
	 * @param mbo MboRemote
	 * @param isBroadcast boolean true if broadcast
	 * @return PersonSetRemote person set of people in group
	 */
	public static PersonSetRemote getGroupPeople(PersonGroupRemote group, MboRemote mbo, boolean isBroadcast) throws MXException, RemoteException {
		if (group != null) {
			if (isBroadcast) {
	            String[] siteOrg = new String[2];
	            
	            // Site/org type 0 reads siteid and orgid directly, and any failure leaves that
	            // slot null. Slot 0 holds the site and slot 1 the org; the calls below pass org
	            // first.
	            if (mbo.getThisMboSet().getMboSetInfo().getSiteOrgType() == 0) {
	            	try {
		            	siteOrg[0] = mbo.getString("siteid");
	            	} catch (Throwable t) {
	            	}
	            	try {
	            		siteOrg[1] = mbo.getString("orgid");
	            	}
	            	catch (Throwable t) {   		
	            	}
	            } else {
	            	siteOrg = mbo.getSiteOrg();
	            }
	            
				// Broadcast all emails from group.
				PersonSetRemote personset = group.getAvailablePersonforBroadcast(siteOrg[1], siteOrg[0]);
				if (personset != null) { 
					return personset ;
				}
			} else {
	            String[] siteOrg = mbo.getSiteOrg();

				// The responsible person is resolved as of the server's current date.
				PersonRemote personRemote = group.getCurrentResponsiblePerson(MXServer.getMXServer().getDate(), siteOrg[1], siteOrg[0]);
				if (personRemote != null) {
					SqlFormat sqf = new SqlFormat(personRemote, "personid = :personid");
					return (PersonSetRemote) personRemote.getMboSet("$GETPERSON", "PERSON", sqf.format());
				}
			}
		}
		//if group is null or no person is in it return a empty PersonSet
		PersonSetRemote psr = (PersonSetRemote) MXServer.getMXServer().getMboSet("PERSON", mbo.getUserInfo());
		// "1=2" never matches, so callers always get a set they can iterate, never null. This is
		// also the result when the broadcast lookup returns null or there is no current
		// responsible person.
		psr.setWhere("1=2");
		return psr;
	}

                                                                                
	/**
	 * Convenience method that finds email addresses depending on the person group
	 * definition and returns in a String array
	 * 
	 * @param personGroup the person group
	 * @return String[] array of email addresses
	 */
	public static String[] getEmailsOfPersonGroup(PersonGroupRemote personGroup, 
			MboRemote mbo, boolean broadcast) throws MXException, RemoteException {
		PersonSetRemote personSet = getGroupPeople(personGroup, mbo, broadcast);
		
		return getEmailsOfPersonSet( personSet);
	}
	

    /**
	 * Loop through each person in passed people set and form an
	 * array of their email addresses.
	 * 
	 * @param personSet the set of people
	 * @return string array of emails
	 */
	public static String[] getEmailsOfPersonSet( PersonSetRemote personSet) throws MXException, RemoteException {
		Vector<String> vector = new Vector<String>();
		int xx = 0;
		MboRemote person = null;
		// Walks the set by index until getMbo returns null. A null set yields no people.
		while (personSet != null &&  (person = personSet.getMbo(xx++)) != null) {		
			 		 String email = getEmailOfPerson(person);
			 		 if (email != null) {
			 			vector.add(email);
			 		 }
		}
		// Returns null, not an empty array, when no person has an email, because
		// vectorToStringArray maps an empty vector to null.
		return CommonUtil.vectorToStringArray(vector);
	}

    /**
	 * Loop through each person in passed people set and form an
	 * array of their SMS phones.
	 * 
	 * @param personSet the set of people
	 * @return HashSet of Phones
	 */
	public static HashSet<String> getSMSPhonesOfPersonSet( PersonSetRemote personSet) throws MXException, RemoteException {
		HashSet<String> toSMS = new HashSet<String>();
		int xx = 0;
		MboRemote person = null;
		// Collected into a set, so duplicate numbers appear once. An empty set, never null, is
		// returned when nobody has SMS.
		while (personSet != null &&  (person = personSet.getMbo(xx++)) != null) {
			String primarySMS = getSMSNumOfPerson(person);
			if (primarySMS != null) {
				toSMS.add(primarySMS);
			}
		}
		return toSMS;
	}

			

	/**
	 * Returns the primary SMS number if the person specified has a specified SMS
	 */
	public static String getSMSNumOfPerson(MboRemote person) throws MXException, RemoteException {
		String sms = null;
		
		if (person != null) {
			if (isSMS(person.getString("USERNOTFTYPE"))) {
			    sms = person.getString("primarysms");
			}
		}
		return sms;
	}

	/**
	 * Return a csv string version of the passed object
	 * given the objects toString method will return an
	 * alphanumeric string that could contain a comma
	 * 
	 * @param values the array of object to convert to a csv string
	 * @return the csvString
	 */
	public static String csvStringFromArray(Object[] values) {						
		
		if ( values == null || values.length == 0) {
			return "";
		}				
		String csvString = "";
		for (int i=0; i<values.length; i++) {
			if (csvString.equals("")) {
				// Each value is wrapped in single quotes with no escaping, so {A,B} gives 'A','B'.
				// A quote inside a value is copied as-is, and a null element throws.
				csvString = "'" + values[i].toString() +"'";
			} else {
				csvString = csvString + ",'" + values[i].toString()+"'";
			}
		}		
		return csvString;		
	}


	
	
	/**
	 * Calculates the web url of the specified MboRemote doc.
	 * If urltype = "FILE" or "DMS", then the actual weburl must be created
	 * since urlname will not contain the actual that can be used in an href.
	 * 
     * @param doc an object of either Doclinks, CommLogDoc or Docinfo
	 * @returns calculated web url as a String
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static String calcWebUrl(MboRemote doc) throws MXException, RemoteException {
		return calcWebUrl(doc, null);
    }
    
	/**
	 * Calculates the web url of the specified MboRemote doc.
	 * If urltype = "FILE" or "DMS", then the actual weburl must be created
	 * since urlname will not contain the actual that can be used in an href.
	 * 
     * @param doc an object of either Doclinks, CommLogDoc or Docinfo
     * @param doclinkMbo DOCLINKS mbo (optional)
	 * @returns calculated web url as a String
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static String calcWebUrl(MboRemote doc, MboRemote doclinkMbo) throws RemoteException, MXException {
		
		// make sure doc is of proper type	
		if (!(doc instanceof Doclinks) && !(doc instanceof Docinfo) && !(doc instanceof CommLogDoc)) {
			// Only these three document types are accepted.
			Object [] params = {""};
			throw new MXApplicationException("doclink","noDMSMbo",params);	
		}
		
		String weburl = null;
		String urltype = null;
		// The stored urltype is a synonym value; the translator maps it to the internal
		// FILE/WWW/DMS value. CommLogDoc supplies its internal type directly.
		Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
		
		if(doc instanceof CommLogDoc)
			urltype = ((CommLogDoc)doc).getURLType();
		else
			urltype = tr.toInternalString("URLTYPE",doc.getString("urltype"));
		
		// Any other or null urltype leaves weburl null.
		if ((urltype != null) && (urltype.equalsIgnoreCase("FILE"))) {
	        // add http: to the absolute path and use it
	        String temp = LinkedDocumentInfo.getDocumentURL(doc.getString("urlname"));
	        if (temp != null) {
	            weburl = temp;
	        } else {
	            weburl = doc.getString("urlname");
	        }
	    } else if ((urltype != null) && (urltype.equalsIgnoreCase("WWW"))) {
	        // url is already setup
	        weburl = doc.getString("urlname");
	    } else if ((urltype != null) && (urltype.equalsIgnoreCase("DMS"))) { 
	        // create url via the DMS Calls
	        MboSetRemote dmsSet = null;
	        if (doc instanceof DoclinksRemote) {
	            dmsSet = doc.getMboSet("DMSAPISETTING");
	        } else {
	            dmsSet = doc.getMboSet("DMSAPISETTING");
	        }
	        
	        // A DMS link with no DMSAPISETTING row fails, naming the DMS in the message.
	        if (dmsSet.isEmpty()) {
	            // issue error message for non-existent DMSAPISETTING
	            Object [] params = {doc.getString("dmsname")};
	            throw new MXApplicationException("doclink", "noDMSMbo", params);
	        } else {
				// Falls back to the stored urlname when the DMS factory gives no URL.
				String temp = DMSFactory.getDocumentURL(dmsSet.getMbo(0), doc, doclinkMbo);
	            if (temp != null) {
	                weburl = temp;
	            } else {
	                weburl = doc.getString("urlname");
	            }
	        }
		} 
		
		if ((urltype != null) && (urltype.equalsIgnoreCase("FILE"))) {
			if (weburl != null && weburl.startsWith("http://")) {
				/*
				 * Construct as follows:
				 * 		Reframe the string as http://<hostname>:<port>/<anydir_structure upto filename>/encoded_<filename>
				 * i.e. encode the filename only
				 */
				String prefix = "http://";
				String temp = replaceString(weburl, "\\", "/");
				temp = temp.substring(7);
				int slashIndex = temp.indexOf("/");
				if(slashIndex!=-1) {
					prefix = prefix + temp.substring(0,slashIndex+1);
					temp = temp.substring(slashIndex+1);
					temp = calEncodedValue(temp);
					weburl = prefix + temp;
				}
			} else if (weburl != null && weburl.startsWith("https://")) {
				/*
				 * Construct as follows:
				 * 		Reframe the string as https://<hostname>:<port>/<anydir_structure upto filename>/encoded_<filename>
				 * i.e. encode the filename only
				 */
				String prefix = "https://";
				String temp = replaceString(weburl, "\\", "/");
				temp = temp.substring(8);
				int slashIndex = temp.indexOf("/");
				if(slashIndex!=-1) {
					prefix = prefix + temp.substring(0,slashIndex+1);
					temp = temp.substring(slashIndex+1);
					temp = calEncodedValue(temp);
					weburl = prefix + temp;
				}
			} else if (weburl != null && weburl.startsWith("\\\\") && !weburl.startsWith("\\\\\\")) {
		        /*
		         * URL will need to convert format of url as follows
		         * 		take <hostname>/<directory>/filename.doc and turn into file:///\<hostname>/<directory>/filename.doc
		         *
		         * Convert from \ to /, on NT "/" is a valid path separator
		         */
				weburl = "file:///" + replaceString(weburl, "\\", "/");
		    }
		} else if (weburl != null && weburl.indexOf("\\") != -1){
		}
		return weburl;
	}

    

	public static String calEncodedValue(String filepathvalue) {
		
		
		   
		   Boolean isaixwas = false ;
			String aixwebsphere = "";
			Boolean issolariswas = false ;
			String solariswebsphere = "";
	        Boolean iswindowswas = false ;
			String windowswebsphere = "";
			Boolean islinuxwas = false ;
			String linuxwebsphere = "";
			Boolean ishpuxwas = false ;
			String hpuxwebsphere = "";
			try
			{
				// Missing properties leave the flags false. If none is "true", the path is
				// returned unchanged, and a failure to read the config is only printed.
				aixwebsphere = MXServer.getMXServer().getConfig().getProperty("mxe.doclink.multilang.aix.websphere");
				solariswebsphere = MXServer.getMXServer().getConfig().getProperty("mxe.doclink.multilang.solaris.websphere");
				windowswebsphere = MXServer.getMXServer().getConfig().getProperty("mxe.doclink.multilang.windows.websphere");
				linuxwebsphere = MXServer.getMXServer().getConfig().getProperty("mxe.doclink.multilang.linux.websphere");
				hpuxwebsphere = MXServer.getMXServer().getConfig().getProperty("mxe.doclink.multilang.hpux.websphere");
				
				if(aixwebsphere!=null)
					isaixwas = aixwebsphere.trim().equalsIgnoreCase("true") ;
				if(solariswebsphere!=null)
					issolariswas = solariswebsphere.trim().equalsIgnoreCase("true") ;
				if(windowswebsphere!=null)
					iswindowswas = windowswebsphere.trim().equalsIgnoreCase("true") ;
				if(linuxwebsphere!=null)
					islinuxwas = linuxwebsphere.trim().equalsIgnoreCase("true") ;
				if(hpuxwebsphere!=null)
					ishpuxwas = hpuxwebsphere.trim().equalsIgnoreCase("true") ;
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// Only the AIX, Solaris, HP-UX and Linux flags trigger per-segment encoding. The
			// Windows flag is handled separately below.
			if(isaixwas || issolariswas || ishpuxwas || islinuxwas )
			{
				String encodedValue = "";
				String values[] = filepathvalue.split("/");
				try
				{
					for(int i=0;i<values.length;i++)
					{
						// Each segment is encoded with the platform file.encoding, not UTF-8, and
						// spaces stay as "+" here. This differs from EncodeFilePath, which always
						// uses UTF-8 and %20.
						encodedValue  =  encodedValue + URLEncoder.encode(values[i],System.getProperty("file.encoding")) + "/";
					}
					encodedValue = encodedValue.substring(0,encodedValue.length()-1);
				}
				catch(UnsupportedEncodingException ue)
				{
					ue.printStackTrace();
				}
				filepathvalue = encodedValue;
				
			}
			// This can run after the block above. In that case it sees the already-encoded name
			// and escapes every '%' in the last segment, including ones produced by encoding. Only
			// the last path segment is touched.
			if(iswindowswas)
			{
				int lindex = filepathvalue.lastIndexOf("/");
				String filename = filepathvalue.substring(lindex+1);
				int indexp = filename.indexOf("%");
				if(indexp != -1)
				{
					try
					{
						String encodedPercentSign = URLEncoder.encode("%", System.getProperty("file.encoding"));
					 filename = filename.replace("%", encodedPercentSign);
					 filepathvalue = filepathvalue.substring(0, lindex+1) + filename;
					}
					catch(UnsupportedEncodingException ue)
					{
						ue.printStackTrace();
					}
				}
			}
			return filepathvalue;
	}

	public static String EncodeDocLink(String docpath)
	{
        if (docpath.startsWith("http://")) {
            /*
             * Construct as follows:
             *      Reframe the string as http://<hostname>:<port>/<anydir_structure upto filename>/encoded_<filename>
             * i.e. encode the filename only
             */
            String prefix = "http://";
            String temp = replaceString(docpath, "\\", "/");
            temp = temp.substring(7);
            int slashIndex = temp.indexOf("/");
            if(slashIndex!=-1) {
                prefix = prefix + temp.substring(0,slashIndex+1);
                temp = temp.substring(slashIndex+1);
                temp = EncodeFilePath(temp);
                docpath = prefix + temp;
            }
        } else if (docpath.startsWith("https://")) {
            /*
             * Construct as follows:
             *      Reframe the string as https://<hostname>:<port>/<anydir_structure upto filename>/encoded_<filename>
             * i.e. encode the filename only
             */
            String prefix = "https://";
            String temp = replaceString(docpath, "\\", "/");
            temp = temp.substring(8);
            int slashIndex = temp.indexOf("/");
            if(slashIndex!=-1) {
                prefix = prefix + temp.substring(0,slashIndex+1);
                temp = temp.substring(slashIndex+1);
                temp = EncodeFilePath(temp);
                docpath = prefix + temp;
            }
        }
		return docpath;
	}
	
	
	public static String EncodeFilePath(String filepathvalue)
	{
		   String origValue = filepathvalue;
		   String encodedValue = "";
		   String values[] = filepathvalue.split("/");
		   String processValue = "";
		   boolean isSpace = false;
		   try
		   {
		       for(int i=0;i<values.length;i++)
		       {
		           processValue = values[i];
		           isSpace = processValue.indexOf(" ") > -1;
		           // URLEncoder turns a space into "+" and a literal "+" into "%2B". Any "+" left
		           // after encoding therefore came from a space, and turning it into "%20" cannot
		           // touch a real plus sign.
		           processValue = URLEncoder.encode(processValue,"utf-8") + "/";
		       
		           if(isSpace) {
		               processValue = replaceString(processValue, "+", "%20");
		               processValue = replaceString(processValue, " ", "%20");
		           }
		           encodedValue  =  encodedValue + processValue;
		       }
		       // Removes the "/" appended after the last segment. String.split drops trailing
		       // empty segments, so "a/b/" comes back as "a/b", and an empty input comes back
		       // empty.
		       encodedValue = encodedValue.substring(0,encodedValue.length()-1);
		   }
		   catch(UnsupportedEncodingException ue)
		   {
		        ue.printStackTrace();
		   }
		   // Any '%' in the input encodes to "%25". The check below then discards the whole
		   // encoded result, so a path with a literal percent sign comes back with its spaces and
		   // other characters unencoded.
		   filepathvalue = encodedValue;
		   // an already encoded path is returned unchanged
		   if(filepathvalue.indexOf("%25") > -1) return origValue;
		   return filepathvalue;
	}
	
    private static String replaceString(String text, String pattern, String replacement) {

        int found = -1;
        int searchFrom = 0;

        if (text == null || replacement == null || pattern == null) {
            return text;
        }
        found = text.indexOf(pattern, searchFrom);
        while (found >= 0) {
            text = text.substring(0, found) + replacement + text.substring(found + pattern.length());
            // Searching resumes after the inserted replacement, not at the match position. This
            // keeps a replacement that contains the pattern from being matched again and looping
            // forever. For example, replacing "a" with "aa" in "a" yields "aa" and stops.
            searchFrom = found + replacement.length();
            found = text.indexOf(pattern, searchFrom);
        }
        return text;
    }

	
	/**
	 *converts the String array into a comma delimited String
	 */
	public static String arrayToString(String list[])
	{
		StringBuffer bf = new StringBuffer();
		for (int i=0; i<list.length; i++) {
			if (i!=0)
				bf.append(",");
			// Values are joined without quoting, and a null entry is appended as "null". A null
			// array throws.
			bf.append(list[i]);
		}
		return bf.toString();
	}
    
    public static void copyFile(String in, String out) throws MXException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(in);
            // The output file is created or truncated. A failure partway can leave a partial copy
            // behind.
            fos = new FileOutputStream(out);
            byte[] buf = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = fis.read(buf)) != -1)
                fos.write(buf, 0, bytesRead);
        } catch (Exception e) {
            // Any read or write failure is rethrown as one application error naming both paths.
            // Errors while closing are ignored.
            throw new MXApplicationException("system", "CopyFileFailed", new String[] { in, out}, e);
        } finally {
        	try {
        		if (fis != null)
        			fis.close();
        		if (fos != null)
        			fos.close();
        	} catch (Exception e) {
        		//ignore
        	}
        }
    }
    
	/**
	 * @return deployment manager url and port, or null if it cannot be determined.
	 * 
	 * Example of URL string returned : http://mydeploySystem:9060
	 * mydeploySystem - System name where Deployment Manager's deployed (Fully qualified).
	 * 		(comes from maximo propery WAS.DeploymentManagerHostName)
	 * 9060 - port number of adminhost_secure (if wasadmin security enabled) or adminhost endpoint
	 */
	public static String getDeploymentMgrURL() {
		//not looked up when BEA_JAVA_HOME is set
		if(System.getenv("BEA_JAVA_HOME") != null)
		    return null;

		try {
			String username = MXServer.getMXServer().getProperty("WAS.AdminUserName");
			String password = MXServer.getMXServer().getProperty("WAS.AdminPassword");
			// Logs in with the WebSphere admin credentials from the Maximo properties. The lookups
			// below run as that subject through doAs.
			LoginContext lc= new LoginContext("WSLogin", new WSCallbackHandlerImpl(username, password));
			lc.login();
			Subject adminSubject = lc.getSubject();

		 PrivilegedAction adminAction = new PrivilegedAction () {
			 public Object run() {
				String URL_HOSTNAME = null;
				String URL_PORT = null;
				String URL_SCHEME=null;
				try {
					AdminService as = AdminServiceFactory.getAdminService();
					
					AdminClient client = as.getDeploymentManagerAdminClient();

					ConfigServiceProxy configServiceProxy = new ConfigServiceProxy(client);
						
					Session session = new Session();
					
					// Uses the first DeploymentManager MBean. If there is none, next() throws, the
					// failure is logged, and null is returned.
					ObjectInstance oi = (ObjectInstance) client.queryMBeans(
							new ObjectName("WebSphere:type=DeploymentManager,*"), null).iterator().next();

					String nodeName = "Node=" + oi.getObjectName().getKeyProperty("node");
				
					// The endpoint and ServerIndex lookups use the first config object resolved
					// for the deployment manager's node.
					ObjectName server = configServiceProxy.resolve(null,nodeName)[0];
					
					ObjectName[] on =  configServiceProxy.queryConfigObjects(session, server, ConfigServiceHelper.createObjectName(null,"NamedEndPoint"), null);
														
					ObjectName cell = configServiceProxy.resolve(null,"Cell=" + oi.getObjectName().getKeyProperty("cell"))[0];
					ObjectName sec = configServiceProxy.queryConfigObjects(session, cell, ConfigServiceHelper.createObjectName(null,"Security"), null)[0];
					boolean isSecurityEnabled = ((Boolean) configServiceProxy.getAttribute(session, sec, "enabled")).booleanValue();   
					
					String epName = null;
					
					// Global security decides both the scheme and which named endpoint supplies
					// the port.
					if (isSecurityEnabled) {
						epName = "WC_adminhost_secure";
						URL_SCHEME = "https";
					} else {
						epName = "WC_adminhost";
						URL_SCHEME = "http";
					}
					
					for (int i = 0; i < on.length; i ++)
					{
						if (configServiceProxy.getAttribute(session, on[i], "endPointName").equals(epName)) {
							AttributeList list = (AttributeList) configServiceProxy.getAttribute(session, on[i], "endPoint");
							for (int j =0; j < list.size(); j ++) {
								Attribute att = (Attribute) list.get(j);
								if (att.getName().equals("port")) {
									URL_PORT = ((Integer)att.getValue()).toString();
								}   
							}
						}
					}
					ObjectName serverIndex = configServiceProxy.queryConfigObjects(session, server, ConfigServiceHelper.createObjectName(null,"ServerIndex"), null)[0];
					URL_HOSTNAME = (String)configServiceProxy.getAttribute(session, serverIndex, "hostName");					
					
					/* 
					 * URL_HOSTNAME is taken by default from deploymentmanager's server.xml 
					 * hostName property of serverIndex configuration model is taken to check if it's short name. 
					 * Maximo property WAS.DeploymentManagerHostName is taken to get full qualified name if hostName is short name.
					 */
					if (URL_HOSTNAME.indexOf(".") == -1) {
						// A short host name is replaced only by a property value that begins with
						// that name plus a dot. For example, "dmgr" accepts "dmgr.something" and
						// rejects any other value.
						String deployMgrURL = MXServer.getMXServer().getProperty("WAS.DeploymentManagerHostName");
						if (deployMgrURL != null && deployMgrURL.startsWith(URL_HOSTNAME + ".")) {
							URL_HOSTNAME = deployMgrURL;
						} else {
    						String msg_from_maxmessages = null;
    						try
    						{
    							// The hard-coded text is used when the message cache is absent or
    							// the lookup fails.
    							if (MXServer.getMXServer().getMaxMessageCache() != null) {
                                    msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","commonutil01").getMessage();
    							}
                            }
                            catch (Exception ge)
                            {
                                // ignore
                            }
                            finally
                            {
    							if (msg_from_maxmessages == null)
    							{
                                    msg_from_maxmessages = "BMXAA6871E - Maximo property WAS.DeploymentManagerHostName has incorrect value.";
                                }
    						}
    						// Caught by the handler below, which logs the message and returns
    						// null.
    						throw new Exception(msg_from_maxmessages);
						}
					}
				} 
				catch (Exception e) {
					// Log the error and return null.
                        if (MAXIMOLOGGER.isErrorEnabled())
                        {
                            Object[] param_msg = { e.getMessage() };
    						String msg_from_maxmessages = null;
    						try
    						{
    							if (MXServer.getMXServer().getMaxMessageCache() != null) {
                                    msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","commonutil02").getMessage(param_msg);
    							}
                            }
                            catch (Exception ge)
                            {
                                // ignore
                            }
                            finally
                            {
    							if (msg_from_maxmessages == null)
    							{
                                    msg_from_maxmessages = "BMXAA6872E - The following exception occurred: " + e.getMessage();
                                }
    						}
                            MAXIMOLOGGER.error( msg_from_maxmessages, e);
                        }
					return null;
				}
				return URL_SCHEME + "://" + URL_HOSTNAME + ":" + URL_PORT;
			}
	    };
        return (String) WSSubject.doAs (adminSubject, adminAction);
		} catch (Exception e) {
			// Log the error and return null.
                if (MAXIMOLOGGER.isErrorEnabled())
                {
                    Object[] param_msg = { e.getMessage() };
					String msg_from_maxmessages = null;
					try
					{
						if (MXServer.getMXServer().getMaxMessageCache() != null) {
                            msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","commonutil02").getMessage(param_msg);
						}
                    }
                    catch (Exception ge)
                    {
                        // ignore
                    }
                    finally
                    {
						if (msg_from_maxmessages == null)
						{
                            msg_from_maxmessages = "BMXAA6872E - The following exception occurred: " + e.getMessage();
                        }
					}
                    MAXIMOLOGGER.error( msg_from_maxmessages, e);
                }
			return null;
		}                
	}
	
	/**
	 * Removes ALL unnecessary spaces (including CR/LF) in the input String and returns the cleansed
	 * String. If the intent is to retain the spaces in the original String while removing the CR/LF 
	 * characters,instead use the removeNewLines(String) method.
	 * 
	 * @param inStr [String]
	 * @return input String cleansed of all unnecessary spaces (including CR/LF)
	 */
    public static String removeSpaces(String inStr) {
    	
    	if (inStr == null)
    		return inStr;
    	
    	String outStr = null;
    	// Removes every whitespace character, not only extra ones: "a b\nc" becomes "abc". A null
    	// input returns null, and input that is blank or whitespace-only also returns null rather
    	// than "".
    	StringTokenizer st = new StringTokenizer(inStr.trim());
    	while (st.hasMoreTokens()) {
    		if (outStr == null)
    			outStr = st.nextToken();
    		else
    			outStr = outStr + st.nextToken();
    	}
    	return outStr;
    }

    /**
	 * Replaces each run of newline characters in the input String with a single space while
	 * retaining all other spaces (if any) in the String.
     * @param inStr [String]
     * @return The String with all newline characters replaced.
     */
    public static String removeNewLines(String inStr) {

    	if (inStr == null)
    		return inStr;
    	
    	// Each run of CR/LF becomes one space, so "a\r\n\r\nb" becomes "a b". Spaces already in
    	// the string are kept.
    	return inStr.replaceAll("[\r\n]+"," ");
    }
    
	private static final String REPAIR_FACILITY_MAXVAR = "WOENABLEREPFAC";
	private static final String BYPASS_SITE_MISMATCH_WARNING_MAXVAR = "WONOREPFACWARNING";

    /**
     * 
     * @param mbo [MboRemote]
     * @param mxServer [MXServerRemote]
     * @return true if workorder repair facility maxvar is true.
     * @throws MXException 
     * @throws RemoteException 
     */
    public static boolean isRepairFacilityEnabled(MboRemote mbo, MXServerRemote mxServer) throws RemoteException, MXException {
    	// The maxvar is read at the org or site level the MBO resolves for it.
    	return isRepairFacilityEnabled(mbo.getOrgSiteForMaxvar(REPAIR_FACILITY_MAXVAR), mxServer);
    }
    
    /**
     * @param orgSite [String]
     * @param mxServer [MXServerRemote]
     * @return true if workorder repair facility maxvar is true.
     * @throws MXException 
     * @throws RemoteException 
     */
    public static boolean isRepairFacilityEnabled(String orgSite, MXServerRemote mxServer) throws RemoteException, MXException {
    	MXServerRemote server = mxServer;
    	// A null server means the local MXServer is used.
    	if(server == null)
    		server = MXServer.getMXServer();
    	MaxVarServiceRemote maxVarServiceRemote = (MaxVarServiceRemote)server.lookup("MAXVARS");
        boolean ret = maxVarServiceRemote.getBoolean(REPAIR_FACILITY_MAXVAR, orgSite);
    	return ret;
    }    
    
    /**
     * @param mbo [MboRemote] 
     * @param mxServer [MXServerRemote]
     * @return true if workorder repair facility site mismatch warning maxvar is enabled.
     * @throws MXException 
     * @throws RemoteException 
     */
    public static boolean isBypassSiteMismatchWarningEnabled(MboRemote mbo, MXServerRemote mxServer) throws RemoteException, MXException {
    	return isBypassSiteMismatchWarningEnabled(mbo.getOrgSiteForMaxvar(BYPASS_SITE_MISMATCH_WARNING_MAXVAR), mxServer);
    }
    
    /**
     * @param orgSite [String]
     * @param mxServer [MXServerRemote]
     * @return true if workorder repair facility site mismatch warning maxvar is enabled.
     * @throws MXException 
     * @throws RemoteException 
     */
    public static boolean isBypassSiteMismatchWarningEnabled(String orgSite, MXServerRemote mxServer) throws RemoteException, MXException {
    	MXServerRemote server = mxServer;
    	if(server == null)
    		server = MXServer.getMXServer();
    	MaxVarServiceRemote maxVarServiceRemote = (MaxVarServiceRemote)server.lookup("MAXVARS");
        boolean ret = maxVarServiceRemote.getBoolean(BYPASS_SITE_MISMATCH_WARNING_MAXVAR, orgSite);
    	return ret;
    }    


    /**
     * Formats a Date from the Gregorian Calendar to a string using the Islamic civil Calendar
     * @param date - Date to reformat
     * @param sourceTimeZone - TimeZone of the source date
     * @param targetTimeZone - TimeZone to format the string for
     * @param l - Locale to format the string as
     * @return the date formatted in the Islamic civil calendar
     */
    public static String convertGregorianDateToIslamicString(Date date, TimeZone sourceTimeZone, TimeZone targetTimeZone, Locale l) {
        if (date == null) {
            date = new Date();
        }
        /*
         * adjust to the correct date if the timezones are different
         */
        if ((sourceTimeZone != null && targetTimeZone != null)) {
            long timeInMillis = date.getTime();
            // Shifts the instant by the difference between the two zones' offsets, each taken at
            // the original instant. A source at UTC+0 and a target at UTC+3 move the time forward
            // three hours before formatting.
            date = new Date(timeInMillis + targetTimeZone.getOffset(timeInMillis) - sourceTimeZone.getOffset(timeInMillis));
            
        }
        /*
         * We cannot take the maximo format, since most of them will be in gregorian years
         * just take the format's pattern
         */
        
        String dateFormat = MXFormat.getDatePattern(l);
        String timeFormat = MXFormat.getTimePattern(l);
        // The JDK short pattern for the locale is the fallback. It assumes the locale's DateFormat
        // is a SimpleDateFormat.
        if(dateFormat == null || dateFormat.equals("")) {
            dateFormat = ((SimpleDateFormat)DateFormat.getDateInstance(SimpleDateFormat.SHORT,l)).toPattern();
        }
        if(timeFormat == null || timeFormat.equals("")) {
            timeFormat = ((SimpleDateFormat)DateFormat.getTimeInstance(SimpleDateFormat.SHORT,l)).toPattern();
        }
        
        // Only the pattern letters come from the Maximo format; the calendar is forced to Islamic
        // civil.
        com.ibm.icu.text.SimpleDateFormat df = new com.ibm.icu.text.SimpleDateFormat(dateFormat + " " + timeFormat, new ULocale("@calendar=islamic-civil"));
        return df.format(date);
    }
    
	/**
	 * Takes the notification type string and checks to see if it's an email
	 * notification type by looking it up in the DD table
	 * 
	 * @param notfType - notification type to check
	 * @return isEmail - true if notification type is of type EMAIL or not given
	 */
    public static boolean isEmail(String notfType) throws RemoteException, MXException {
    	
    	// A null notification type counts as email. isSMS treats null as not SMS.
    	boolean isEmail = true;
    	
    	if (notfType != null) {
        	if (!MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("NOTFTYPE", notfType).equals("EMAIL"))
        		isEmail = false;    		
    	}

    	return isEmail;
    }

	/**
	 * Takes the notification type string and checks to see if it's an sms
	 * notification type by looking it up in the DD table
	 * 
	 * @param notfType - notification type to check
	 * @return isSMS - true if notification type is of type SMS
	 */
    public static boolean isSMS(String notfType) throws RemoteException, MXException {
    	
    	boolean isSMS = false;
    	
    	if (notfType != null) {
        	if (MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("NOTFTYPE", notfType).equals("SMS")) {
        		isSMS = true;
        	}
    	}

    	return isSMS;
    }
}
