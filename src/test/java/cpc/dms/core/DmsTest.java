/*
 * Drives the document management service and its folder, document and document-info objects. It
 * covers uploads into a folder, the refusal of bad uploads, batch deletion of documents together
 * with their stored files, the person, department and plant preload lists, folder path building
 * and delete guards, and file-size display. The service helper builds a fresh service after
 * setting the top-level doclinks path property. Folders are created through the folder helper, so
 * their derived fields come from the objects rather than from raw SQL. Service results are JSON
 * strings that the tests parse with JSONObject.
 */
package cpc.dms.core;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.Part;

import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

public class DmsTest {

	/** An uploaded part holding the bytes, as the host hands it to the service. */
	private static Part part(byte[] bytes, String contentType) {
		// Only getSize, getContentType and getInputStream are answered, and any other Part method
		// throws. A service change that starts calling another method will therefore fail the
		// upload tests.
		return (Part) Proxy.newProxyInstance(Part.class.getClassLoader(), new Class<?>[] { Part.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getSize":
				return (long) bytes.length;
			case "getContentType":
				return contentType;
			case "getInputStream":
				// Each call returns a new stream, so the bytes can be read more than once.
				return new ByteArrayInputStream(bytes);
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	private static DmsService service(String topLevelPaths) throws Exception {
		// The property is set before the service is constructed and initialised. In the upload
		// test the stored path starts with the first comma-separated entry, t12-dl.
		System.setProperty("mxe.doclink.doctypes.topLevelPaths", topLevelPaths);
		DmsService dms = new DmsService(MXServer.getMXServer());
		dms.init();
		return dms;
	}

	private static long folder(String name, Long parent) throws Exception {
		// The where clause 1=0 opens an empty set to add into. DMS_FOLDERID is read only after the
		// save.
		MboSetRemote folders = set("DMS_FOLDER", null, "1=0");
		MboRemote folder = folders.add();
		folder.setValue("NAME", name);
		if (parent != null) {
			folder.setValue("PARENT_FOLDERID", parent);
		}
		folders.save();
		return folder.getLong("DMS_FOLDERID");
	}

	@Test
	public void uploadStoresEachFileUnderItsDocumentId() throws Exception {
		long folderId = folder("T12上傳", null);
		// The folder's default document type, 3, is the DMS_DOC_TYPEID that the new document must
		// take.
		sql("UPDATE DMS_FOLDER SET DEFAULT_DOC_TYPEID = 3 WHERE DMS_FOLDERID = " + folderId);
		DmsService dms = service("t12-dl,other");
		byte[] bytes = "%PDF-1.4 x".getBytes("UTF-8");
		// Two parts are sent, but only the PDF becomes a document, as the count of 1 below shows.
		// The client path's directory is dropped and only the last extension is split off, so
		// C:\x\report.v2.pdf gives the name report.v2 and the extension pdf.
		String result = dms.uploadDocuments(folderId, Arrays.asList(part(bytes, "application/pdf"), part(new byte[0], "text/plain")),
				Arrays.asList("C:\\x\\report.v2.pdf", "empty.txt"), MXServer.getMXServer().getSystemUserInfo());
		JSONObject json = JSONObject.parse(result);
		assertEquals(true, json.get("success"));
		assertEquals("上傳文件成功", json.get("message"));

		MboRemote doc = set("DMS_DOCUMENT", null, "DMS_FOLDERID = " + folderId).getMbo(0);
		long id = doc.getLong("DMS_DOCUMENTID");
		assertEquals(1, count("DMS_DOCUMENT", "DMS_FOLDERID = " + folderId));
		assertEquals(1, count("DMS_DOCUMENT", "DMS_DOCUMENTID = " + id + " AND DOCUMENT_NAME = 'report.v2' AND CURRENT_VERSION = 1"
				+ " AND DMS_DOC_TYPEID = 3 AND STATUS = 'DRAFT' AND CREATEBY = 'MAXADMIN' AND CHANGEBY = 'MAXADMIN' AND CHANGEDATE IS NOT NULL"));
		// The storage folder is built under the first top path and DMS from the low byte of the
		// id, then the next byte, each as two hex digits. For example, id 4660 (0x1234) is stored
		// as t12-dl\DMS\34\12\4660.pdf.
		String path = new File(String.format("t12-dl\\DMS\\%02X\\%02X", id & 0xFF, (id >> 8) & 0xFF), id + ".pdf").getPath();
		// FILE_SIZE 10 is the byte length of the ten ASCII characters uploaded. The first stored
		// file is version 1, revision 0, and is marked latest.
		assertEquals(1, count("DMS_DOCINFO", "DMS_DOCUMENTID = " + id + " AND FILE_EXT = 'pdf' AND FILE_SIZE = 10 AND MIMETYPE = 'application/pdf'"
				+ " AND VERSION = 1 AND REVISION = 0 AND IS_LATEST = 1 AND CREATEBY = 'MAXADMIN' AND FILE_PATH = '" + path + "'"));
		// The bytes written to disk must match the upload exactly.
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void uploadRefusals() throws Exception {
		long folderId = folder("T12拒絕", null);
		try {
			// Folder -12 does not exist. The service reports this as a RemoteException whose
			// message starts with the DmsServiceException tag.
			service("t12-dl").uploadDocuments(-12L, Collections.emptyList(), Collections.emptyList(), null);
			fail("a missing folder took an upload");
		} catch (RemoteException e) {
			assertEquals("[DmsServiceException] Folder with ID -12 does not exist.", e.getMessage());
		}
		try {
			// The second part has an empty name, so the whole upload is refused. The count of 0
			// below shows that the first, valid part was not kept either.
			service("t12-dl").uploadDocuments(folderId, Arrays.asList(part(new byte[] { 1 }, "a/b"), part(new byte[] { 2 }, "a/b")),
					Arrays.asList("a.bin", ""), MXServer.getMXServer().getSystemUserInfo());
			fail("a part without a name was taken");
		} catch (RemoteException e) {
			assertEquals("[DmsServiceException] Uploaded part filename is empty.", e.getMessage());
		}
		assertEquals(0, count("DMS_DOCUMENT", "DMS_FOLDERID = " + folderId));
		try {
			// With an empty top-path property the refusal comes even though the part and name
			// lists are null.
			service("").uploadDocuments(folderId, null, null, MXServer.getMXServer().getSystemUserInfo());
			fail("an upload went through without a top path");
		} catch (RemoteException e) {
			assertEquals("[DmsServiceException] Doclinks top path is not configured.", e.getMessage());
		}
	}

	@Test
	public void deleteRemovesOnlyDraftFirstVersionsWithTheirFiles() throws Exception {
		File file = new File("t12-draft.pdf");
		Files.write(file.toPath(), new byte[] { 1, 2 });
		// Document 912001 is a first-version draft whose latest file exists on disk, plus an older
		// info row. Document 912002 is approved. The field-value row checks that deletion also
		// clears DMS_DOC_FIELD_VALUE.
		sql("INSERT INTO DMS_DOCUMENT (DMS_DOCUMENTID, DOCUMENT_NAME, CURRENT_VERSION, STATUS) VALUES (912001, '草稿', 1, 'DRAFT'),"
				+ " (912002, '核定', 1, 'APPR')",
				"INSERT INTO DMS_DOCINFO (DMS_DOCUMENTID, IS_LATEST, FILE_PATH, FILE_EXT) VALUES (912001, 1, 't12-draft.pdf', 'pdf'),"
						+ " (912001, 0, 'old', 'pdf'), (912002, 1, 't12-appr.doc', 'doc')",
				"INSERT INTO DMS_DOC_FIELD_VALUE (DMS_DOCUMENTID) VALUES (912001)");
		DmsService dms = service("t12-dl");
		// Ids arrive as one comma-separated string with spaces allowed. The call still reports
		// success when one id fails. deleteCount counts the removed documents, totalCount counts
		// the ids given, and deleteErrorMsg maps each failed id to a message built from the
		// document name and the extension of its latest file.
		JSONObject json = JSONObject.parse(dms.deleteDocumentFile("912001, 912002", MXServer.getMXServer().getSystemUserInfo()));
		assertEquals(true, json.get("success"));
		assertEquals("部分刪除失敗", json.get("message"));
		assertEquals(1, ((Number) json.get("deleteCount")).intValue());
		JSONObject data = (JSONObject) json.get("data");
		assertEquals(2, ((Number) data.get("totalCount")).intValue());
		assertEquals("刪除錯誤：核定.doc", ((JSONObject) data.get("deleteErrorMsg")).get("912002"));
		// The latest version's file is removed from disk, and every row of the draft is gone from
		// all three tables.
		assertFalse(file.exists());
		assertEquals(0, count("DMS_DOCUMENT", "DMS_DOCUMENTID = 912001") + count("DMS_DOCINFO", "DMS_DOCUMENTID = 912001")
				+ count("DMS_DOC_FIELD_VALUE", "DMS_DOCUMENTID = 912001"));
		assertEquals(1, count("DMS_DOCUMENT", "DMS_DOCUMENTID = 912002"));

		// An id string that is not a plain list of numbers gets success false, and so does an
		// empty string.
		assertEquals(false, JSONObject.parse(dms.deleteDocumentFile("1) or (1=1", null)).get("success"));
		assertEquals(false, JSONObject.parse(dms.deleteDocumentFile("", null)).get("success"));
		// Asking again for 912001, which the first call already removed, returns this message.
		assertEquals("錯誤(無文件ID)", JSONObject.parse(dms.deleteDocumentFile("912001", null)).get("message"));
	}

	@Test
	public void preloadListsActivePlannersDepartmentsAndPlants() throws Exception {
		sql("INSERT INTO PERSON (PERSONID, DISPLAYNAME, STATUS, TITLE) VALUES ('T12P1', '王一', 'ACTIVE', 'P01'), ('T12P2', '', 'INACTIVE', 'P01')",
				"INSERT INTO F_DEPT (DEPTID, DESCRIPTION) VALUES ('T120', '機械課'), ('T121', '')", "INSERT INTO F_PLANT (PLANTID, DESCRIPTION) VALUES ('T12', '十二廠')");
		JSONObject json = JSONObject.parse(service("t12-dl").preloadPersonDeptPlant(0, null));
		JSONObject data = (JSONObject) json.get("data");
		// The expected sizes are counted from the tables, so rows from other tests cannot break
		// them. PERSON lists active people with title P01 to P04, DEPT lists departments whose id
		// ends in 0, and PLANT lists every plant.
		assertEquals(count("PERSON", "STATUS = 'ACTIVE' AND TITLE IN ('P01', 'P02', 'P03', 'P04')"), ((JSONArray) data.get("PERSON")).size());
		assertEquals(count("F_DEPT", "DEPTID LIKE '%0'"), ((JSONArray) data.get("DEPT")).size());
		assertEquals(count("F_PLANT", "1=1"), ((JSONArray) data.get("PLANT")).size());
		// Each entry is a map holding only the id and its display text. Both filters are met by
		// T12P1 and T120, while the inactive T12P2 and T121, whose id ends in 1, fall outside
		// them.
		assertTrue(((JSONArray) data.get("PERSON")).contains(Map.of("PERSONID", "T12P1", "DISPLAYNAME", "王一"))
				&& ((JSONArray) data.get("DEPT")).contains(Map.of("DEPTID", "T120", "DESCRIPTION", "機械課"))
				&& ((JSONArray) data.get("PLANT")).contains(Map.of("PLANTID", "T12", "DESCRIPTION", "十二廠")));
	}

	@Test
	public void folderPathAndDeleteRules() throws Exception {
		long a = folder("T12A", null);
		long b = folder("B", a);
		long c = folder("C", b);
		// FOLDER_PATH joins the names from the root down behind a leading //, giving //T12A/B/C
		// for the third level.
		assertEquals(1, count("DMS_FOLDER", "DMS_FOLDERID = " + c + " AND FOLDER_PATH = '//T12A/B/C' AND CREATEBY = 'MAXADMIN'"));
		sql("INSERT INTO DMS_DOCUMENT (DMS_FOLDERID, DOCUMENT_NAME) VALUES (" + c + ", 'x')");
		// B holds folder C and C holds a document, so neither may be deleted. The message check
		// below expects B, the folder with a subfolder, at index 0 and C, the folder with a
		// document, at index 1.
		MboSetRemote folders = set("DMS_FOLDER", null, "DMS_FOLDERID IN (" + b + ", " + c + ")");
		folders.setOrderBy("DMS_FOLDERID");
		for (int i = 0; i < 2; i++) {
			try {
				folders.getMbo(i).delete();
				fail("a folder that is not empty was deleted");
			} catch (MXApplicationException e) {
				assertEquals("CustomErrorWithParam", e.getErrorKey());
				assertEquals(i == 0 ? "當前資料夾下有子資料夾，請先刪除子資料夾" : "當前資料夾下有文件，無法刪除此資料夾", e.getParameters()[0]);
			}
		}
		// Once its document is removed C is empty, so its delete goes through on save.
		sql("DELETE FROM DMS_DOCUMENT WHERE DMS_FOLDERID = " + c);
		MboSetRemote empty = set("DMS_FOLDER", null, "DMS_FOLDERID = " + c);
		empty.getMbo(0).delete();
		empty.save();
		assertEquals(0, count("DMS_FOLDER", "DMS_FOLDERID = " + c));
	}

	@Test
	public void approvedDocumentIsNotDeleted() throws Exception {
		// A current version of 2 blocks the delete on its own, even though the status is DRAFT.
		sql("INSERT INTO DMS_DOCUMENT (DMS_DOCUMENTID, DOCUMENT_NAME, CURRENT_VERSION, STATUS) VALUES (912011, 'v2', 2, 'DRAFT')");
		try {
			set("DMS_DOCUMENT", null, "DMS_DOCUMENTID = 912011").getMbo(0).delete();
			fail("a second version was deleted");
		} catch (MXApplicationException e) {
			assertEquals("文件版本大於1.0或狀態不為DRAFT，無法刪除此文件", e.getParameters()[0]);
		}
	}

	@Test
	public void fileSizeIsShownInTheLargestWholeUnit() throws Exception {
		// 1000 stays in bytes because it is below 1024. 1536 divided by 1024 is 1.5 KB. 1048576 is
		// 1024 × 1024, shown as 1 MB with no trailing .0.
		sql("INSERT INTO DMS_DOCINFO (DMS_DOCUMENTID, FILE_SIZE, VERSION) VALUES (912021, 1000, 1), (912021, 1536, 2), (912021, 1048576, 3)");
		MboSetRemote infos = set("DMS_DOCINFO", null, "DMS_DOCUMENTID = 912021");
		infos.setOrderBy("VERSION");
		assertEquals("1000 B", infos.getMbo(0).getString("FILE_SIZE_DISPLAY"));
		assertEquals("1.5 KB", infos.getMbo(1).getString("FILE_SIZE_DISPLAY"));
		assertEquals("1 MB", infos.getMbo(2).getString("FILE_SIZE_DISPLAY"));
	}
}
