/*
 * Custom platform service exposing three web methods. uploadDocuments checks that the target
 * DMS_FOLDER exists. It then writes each uploaded part to disk under two hex bucket folders below
 * the first configured doclinks top-level path, and adds a DMS_DOCUMENT row with a DMS_DOCINFO
 * child for each part. deleteDocumentFile removes draft, version-1 documents together with their
 * stored files and reports per-document errors as JSON. preloadPersonDeptPlant returns person,
 * department and plant lists as JSON. init must run before uploads, because it sets the top path
 * that every file location is built from.
 */
package cpc.dms.core;

import com.app.ComAppUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import common.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.servlet.http.Part;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DmsService extends CustomService
{
    private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public static final String SERVICE_NAME = "DMS";

    /**
     * Set once in init from the first entry of the doclinks top-level path property; null when the
     * property cannot be read, in which case uploadDocuments refuses to run.
     */
    private String defaultTopPath;

    // 實作抽象類別方法：回傳服務名稱
    public String getName() {
        return SERVICE_NAME;
    }
    
	public DmsService(MXServer mxServer) throws RemoteException {
		super(mxServer);
        System.out.println("### DmsService constructor.");
    }
	
	
	// 服務初始化 (第一次被呼叫時執行)
	public void init() {
		super.init();
		System.out.println("### DmsService initialized.");
		
		// The property is read only here, so a change to it is not seen until the service is
		// initialized again.
		defaultTopPath = getDoclinksTopPath();
		System.out.println("### DmsService defaultTopPath = " + defaultTopPath);
	}


	/**
	 * Parts and names are paired by index. When either list is null or their sizes differ, no
	 * document is added or saved, and the success response is still returned.
	 */
	@WebMethod
	public String uploadDocuments(
	        @WebParam(name = "folderId") long folderId,
	        @WebParam(name = "partList") java.util.List<javax.servlet.http.Part> partList,
	        @WebParam(name = "nameList") java.util.List<String> nameList,	        
	        UserInfo curUserInfo) throws RemoteException, MXException {
		System.out.println("==== DmsService uploadDocuments  ");
		
		if (StringUtil.isEmpty(defaultTopPath))
		    throw new DmsServiceException("Doclinks top path is not configured.");
		
		
        // 取得 DMS_FOLDER
        MboSetRemote folderSet =  MXServer.getMXServer().getMboSet("DMS_FOLDER", curUserInfo);
        MboSetRemote docSet = null;
        try {
        // folderId is a long, so the concatenated where clause can only contain digits.
        folderSet.setWhere("DMS_FOLDERID=" + folderId);
        folderSet.reset();
        
        // Throwing here still reaches the finally block, so the folder set is closed.
        if (folderSet.isEmpty())
            throw new DmsServiceException("Folder with ID " + folderId + " does not exist.");
        
        MboRemote folder = folderSet.moveFirst();


        // 處理 DMS_DOCUMENT
        docSet = MXServer.getMXServer().getMboSet("DMS_DOCUMENT", curUserInfo);
                
        if (partList != null && nameList != null && partList.size() == nameList.size())
        {
            for (int i = 0; i < partList.size(); i++)
            {
                Part part = partList.get(i);
                
                // An empty part is skipped together with its name at the same index. An empty name
                // on a non-empty part throws before docSet.save, so none of the rows added in this
                // call are saved.
                if (part.getSize() > 0) // skip empty parts
                {
                    String fileName = nameList.get(i);
                    
                    if (StringUtil.isEmpty(fileName)) 
                        throw new DmsServiceException("Uploaded part filename is empty.");
                    else {
                        // The row must be added first because handleDocumentMbo reads its
                        // DMS_DOCUMENTID to build the folder and file name.
                        MboRemote doc = docSet.add();
                        // extractFileName drops any client path and splits off the extension
                        // before the row is filled.
                        handleDocumentMbo(doc, folder, part, extractFileName(fileName), curUserInfo);
                    }
                }
            }
            
            // One save commits every added document and, through the relationship sets, their
            // DMS_DOCINFO children.
            docSet.save();
        }
        } finally {
            if (docSet != null) docSet.close();
            folderSet.close();
        }

		JSONObject rObj = new JSONObject();

		return ComAppUtil.buildApiResponse(true, "上傳文件成功", 0, 0, 0, rObj).toString();
	}

	/**
	 * 處理一個檔案的 Document/Docinfo，包含寫入檔案到檔案系統。
	 * 
	 * @param doc
	 * @param folder
	 * @param part
	 * @param fileNames 長度 2，fileNames[0] = 檔名，fileNames[1]=副檔名 (可能是 null)
	 * @throws RemoteException
	 */
	private void handleDocumentMbo(MboRemote doc, MboRemote folder, Part part, String[] fileNames, UserInfo userInfo) throws MXException, RemoteException
	{
		// The id drives both the storage location and the stored file name, so two uploads with
		// the same original name never collide on disk.
		long id = doc.getLong("DMS_DOCUMENTID");
		String[] uidFolders = getUidBuckets(id);
		
	    // Example: id 7141 (0x1BE5) gives buckets ["E5", "1B"], so the folder is top\DMS\E5\1B.
	    String fildPath = defaultTopPath + "\\" + SERVICE_NAME + "\\" + uidFolders[0] + "\\" + uidFolders[1];
		
		File uploadFolder = new File(fildPath);
		
		// mkdirs also creates any missing parent folders; if it fails the upload aborts before any
		// file is written.
		if (!uploadFolder.exists()) // 確認檔案路徑是否存在，不存在就要創建。
		    if (!uploadFolder.mkdirs()) 
				throw new DmsServiceException("Failed to create upload folder: " + uploadFolder.getPath());
		  
		// Catches the case where the path already exists but as a regular file.
		if (!uploadFolder.isDirectory()) 
			throw new DmsServiceException("Upload path is not a directory: " + uploadFolder.getPath());

	    // On disk only the id and extension are used, e.g. "7141.pdf", or "7141" with no
	    // extension; the user's name is kept in DOCUMENT_NAME.
	    String fileName = (fileNames[1] == null) ? Long.toString(id) : id + "." + fileNames[1];
		File targetFile = new File(uploadFolder, fileName);
		
		try {
			// The file is written before any field is set, so an IO failure aborts the call before
			// the row has a name or folder.
			writePartToFile(part, targetFile);
		} catch(IOException ex) {
			ex.printStackTrace();
			throw new DmsServiceException("Failed to save uploaded file: " + targetFile.getPath());
		}

		doc.setValue("DOCUMENT_NAME", fileNames[0]);
		doc.setValue("CURRENT_VERSION", 1);
		doc.setValue("CREATEBY", userInfo.getPersonId());
		doc.setValue("DMS_FOLDERID", folder.getLong("DMS_FOLDERID"));
		
		// The folder's default document type is copied only when the folder has one.
		if (!folder.isNull("DEFAULT_DOC_TYPEID"))
			doc.setValue("DMS_DOC_TYPEID", folder.getLong("DEFAULT_DOC_TYPEID"));
		
		// 寫入 DMS_DOCINFO
		//------------------
		MboSetRemote docinfoSet = doc.getMboSet("DMS_DOCINFO");
		MboRemote docinfo = docinfoSet.add();
		docinfo.setValue("DMS_DOCUMENTID", id);
		// FILE_EXT is null when the name had no usable extension.
		docinfo.setValue("FILE_EXT", fileNames[1]);
		docinfo.setValue("FILE_SIZE", part.getSize());
		docinfo.setValue("MIMETYPE", part.getContentType());
		docinfo.setValue("VERSION", 1);
		docinfo.setValue("REVISION", 0);
		docinfo.setValue("IS_LATEST", true);
		// deleteDocumentFile reads this path back through LATEST_DOCINFO.FILE_PATH to remove the
		// file.
		docinfo.setValue("FILE_PATH", targetFile.getPath());
	}
	
	
	@WebMethod
	public String deleteDocumentFile(@WebParam(name = "dms_documentids") String dms_documentids, UserInfo curUserInfo) throws RemoteException, MXException {
		System.out.println("==== DmsService deleteDocumentFile  dms_documentids >> " + dms_documentids);
		
		JSONObject rObj = new JSONObject();
		
		if( StringUtil.isEmpty(dms_documentids) ) 
			return ComAppUtil.buildApiResponse(false, "刪除失敗(未取得ID)", 0, 0, 0, rObj).toString();
		
		// 只接受以逗號分隔的數字 ID，避免 SQL 注入
		if (!dms_documentids.matches("[0-9,\\s]+"))
			return ComAppUtil.buildApiResponse(false, "刪除失敗(未取得ID)", 0, 0, 0, rObj).toString();
		
		MXServer mxServer =  MXServer.getMXServer();
		MboSetRemote mboset = mxServer.getMboSet("DMS_DOCUMENT", curUserInfo);
        // Safe to concatenate only because the regex above limited the text to digits, commas and
        // whitespace.
        mboset.setWhere("dms_documentid in ("+dms_documentids+")");
        mboset.reset();
        
        // count
        int count = mboset.count(); 
        int delcnt = 0;
        int errcnt = 0;
        
        // return for message
        JSONObject deleteErrorMsg = new JSONObject();
        
        MboRemote mbo = mboset.moveFirst(); 
        
        while (mbo != null) {
        	// 只有草稿版, 且版本=1 才能刪除
        	double vCurrVersion = mbo.getDouble("CURRENT_VERSION");
        	String vStatus = mbo.getString("STATUS");
        	String vPath = mbo.getString("LATEST_DOCINFO.FILE_PATH");
        	// Only documents at version 1 in DRAFT status are deleted. If the file is already
        	// missing, only the row is deleted and it is counted as deleted.
        	if( vCurrVersion==1 && "DRAFT".equals(vStatus)) {
        		 Path path = Paths.get(vPath);
        		 // The file is removed first; the row is marked deleted only when the file removal
        		 // succeeds. A failure is recorded under the document id with name.ext.
        		 if(path.toFile().exists()){
        			 boolean success = path.toFile().delete();
        			 
        			 if(success) {
        				 delcnt++;
        				 mbo.delete();
        			 }
        			 else {
        				 errcnt++;
        				 deleteErrorMsg.put(mbo.getString("DMS_DOCUMENTID"), "刪除錯誤：" + mbo.getString("DOCUMENT_NAME")+"."+mbo.getString("LATEST_DOCINFO.FILE_EXT")	);
        			 }
        		 }
        		 else {
        			 delcnt++;
        			 mbo.delete();
        		 }
        	}
        	else {
        		errcnt++;
        		deleteErrorMsg.put(mbo.getString("DMS_DOCUMENTID"), "刪除錯誤：" + mbo.getString("DOCUMENT_NAME") +"."+mbo.getString("LATEST_DOCINFO.FILE_EXT"));
        	}
        	mbo = mboset.moveNext();
        }
        
		// Marked deletions are committed only by this save; the set is closed afterwards.
		mboset.save(); 
		mboset.close();
		
		
		// 回前台處理
		String resultMsg = null;
		boolean resultSuccess = true;

		rObj.put("totalCount", count);
		rObj.put("deleteErrorCount", errcnt);
		
		// Branches are tested in order. Example: count 3, delcnt 1, errcnt 2 gives a partial
		// result that still reports success, with the error map included. Count 3 with delcnt 0
		// gives a failure with the error map.
		if (count == 0) {  // 文件ID發生錯誤
			resultMsg = "錯誤(無文件ID)";
			resultSuccess = false;			
		} 
		else if (count == delcnt) { // 全部刪除成功
			resultMsg = "刪除成功";
			resultSuccess = true;
		} 
		else if (delcnt == 0) { // 全部刪除失敗
			resultMsg = "刪除失敗";
			resultSuccess = false;
			rObj.put("deleteErrorMsg", deleteErrorMsg);
		} 
		else if( errcnt > 0) { // 部分刪除
			resultMsg = "部分刪除失敗";
			resultSuccess = true;
			rObj.put("deleteErrorMsg", deleteErrorMsg);
		}
		
		// delcnt is passed as the deleted count in the response, alongside the -1 placeholders.
		return ComAppUtil.buildApiResponse(resultSuccess, resultMsg, -1, -1, delcnt, rObj).toString();
	}
	
	@WebMethod
	public String preloadPersonDeptPlant(@WebParam(name = "dms_documentid") long dms_documentid, UserInfo curUserInfo) throws RemoteException, MXException {

		JSONObject json = new JSONObject();
		
		//---------------------------------------	
		// 	preload person
		//---------------------------------------	
		MXServer mxServer =  MXServer.getMXServer();
		// All three lookups run as the system user rather than the caller, so they return rows
		// regardless of the caller's own access.
		MboSetRemote personSet = mxServer.getMboSet("PERSON", mxServer.getSystemUserInfo());
		// Only active persons with one of the four listed titles are returned.
		personSet.setWhere("STATUS='ACTIVE' AND TITLE in ('P01','P02','P03','P04') ");
		personSet.reset();
        
        JSONArray jArray = new JSONArray();
            
        MboRemote person = personSet.moveFirst(); 
        while (person != null) {
            JSONObject jObj = new JSONObject();
            jObj.put("PERSONID", person.getString("PERSONID"));
            jObj.put("DISPLAYNAME", person.getString("DISPLAYNAME"));
            jArray.add(jObj);
            person = personSet.moveNext();
        }
        json.put("PERSON", jArray);
        personSet.close();
		
		//---------------------------------------	
		// 	preload dept
		//---------------------------------------	
		MboSetRemote deptSet = mxServer.getMboSet("F_DEPT", mxServer.getSystemUserInfo());
		// Only departments whose DEPTID ends in "0" are returned.
		deptSet.setWhere("DEPTID LIKE '%0' ");
		deptSet.reset();
        
        jArray = new JSONArray();
        
        MboRemote dept = deptSet.moveFirst(); 
        while (dept != null) {
            JSONObject jObj = new JSONObject();
            jObj.put("DEPTID", dept.getString("DEPTID"));
            jObj.put("DESCRIPTION", dept.getString("DESCRIPTION"));
            jArray.add(jObj);
            dept = deptSet.moveNext();
        }
        json.put("DEPT", jArray);
        deptSet.close();
        
        //---------------------------------------	
		// 	preload plant
		//---------------------------------------	
        MboSetRemote plantSet = mxServer.getMboSet("F_PLANT", mxServer.getSystemUserInfo());
        // Every plant is returned.
        plantSet.setWhere("1=1 ");
		plantSet.reset();
        
        jArray = new JSONArray();
        
        MboRemote plant = plantSet.moveFirst(); 
        while (plant != null) {
            JSONObject jObj = new JSONObject();
            jObj.put("PLANTID", plant.getString("PLANTID"));
            jObj.put("DESCRIPTION", plant.getString("DESCRIPTION"));
            jArray.add(jObj);
            plant = plantSet.moveNext();
        }
        json.put("PLANT", jArray);
        plantSet.close();

		return ComAppUtil.buildApiResponse(true, "刪除文件成功", 0, 0, 1, json).toString();
	}


	/**
	 * Turn uid into folder names of 2 levels, both have 2 hex digits, e.g.
	 * [1B, E5]
	 * 
	 * @param uid
	 * @return
	 */
	private String[] getUidBuckets(long uid)
	{
		// Only the low two bytes are used, so ids 65536 apart share a folder. Example: 300 (0x12C)
		// gives lv1 0x2C and lv2 0x01, i.e. ["2C", "01"].
		int lv1 = (int)(uid & 0xFF);
		int lv2 = (int)((uid >> 8) & 0xFF);

		return new String[] { toHex2(lv1), toHex2(lv2) };
	}
	
	
	private String toHex2(int value)
	{
		String hex = Integer.toHexString(value).toUpperCase();
		// Pads to two digits, e.g. 5 becomes "05".
		return (hex.length() == 1) ? "0" + hex : hex;
	}
	
	
	/**
	 * 從檔名分離路徑，回傳相關元件。
	 *  
	 * @param fullPath 可能是 null 或空字串 (此時回傳 ["", ""])。
	 * @return 長度 2 的字串陣列，其中 [0] 是檔名，[1] 是副檔名，沒有副檔名時為 null
	 */
	private String[] extractFileName(String fullPath)
	{		
        if (StringUtil.isEmpty(fullPath))
            return new String[] { "", "" };
	    
		// 取得檔名部分（包含副檔名）
		int lastSlash = Math.max(fullPath.lastIndexOf('/'), fullPath.lastIndexOf('\\'));
		String baseName = (lastSlash >= 0) ? fullPath.substring(lastSlash + 1) : fullPath;

		// 分離副檔名
		int dotIndex = baseName.lastIndexOf('.');

		// A leading dot (".bashrc") or a trailing dot ("file.") yields no extension, and the whole
		// base name is kept. "report.v2.pdf" splits at the last dot into ["report.v2", "pdf"].
		if (dotIndex <= 0 || dotIndex == baseName.length() - 1)
			return new String[] { baseName, null };

		String name = baseName.substring(0, dotIndex);
        String ext = baseName.substring(dotIndex + 1);
		
		return new String[] { name, ext };
	}

	/**
	 * 把 Part 內容寫入檔案 (binary)
	 * 
	 * @param part
	 * @param targetFile
	 * @throws IOException
	 */
	private void writePartToFile(Part part, File targetFile) throws IOException 
	{
		// Copies in 8 KB chunks; FileOutputStream replaces any existing file at the target.
		byte[] buffer = new byte[8192];
		int bytesRead;
		final InputStream in = new BufferedInputStream(part.getInputStream());
		BufferedOutputStream out = null;

		try {
			out = new BufferedOutputStream(new FileOutputStream(targetFile));

			while ((bytesRead = in.read(buffer)) != -1)
				out.write(buffer, 0, bytesRead);
		} finally {
			// Closing out flushes its buffer. The input stream is also closed when opening the
			// output file throws.
			if (out != null) out.close();
			if (in  != null) in.close();
		}
	}
	
	
    private String getDoclinksTopPath() {
    	List<String> topLevelPaths = new ArrayList<>();
        try {
        	// The property is a comma-separated list and only its first entry is used, untrimmed.
        	// If the property is missing, split throws, the exception is caught, and null is
        	// returned.
        	String topdirName =MXServer.getMXServer().getProperty("mxe.doclink.doctypes.topLevelPaths");
        	System.out.println("### topdirName = "+topdirName);
        	
        	String[] topLevelDirs = topdirName.split(",");
        	return (topLevelDirs.length>0) ? topLevelDirs[0] : null;
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        
        return null;
    }
}
