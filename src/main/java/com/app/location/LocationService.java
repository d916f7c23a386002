/*
 * Exposes web methods that read or change one location record, handed in as a keyed business
 * object; each takes a JSON string and returns a JSON string. getAssetLocation copies the
 * location's own fields into one object, then adds arrays built by queryLocationDrawing,
 * queryDoclinks, queryAssetSpecifications and queryAiPlugStepConfig. updateAiPlugStepConfig and
 * updateLocationPosition write values and save the location's set, while uploadFile and
 * deleteDocLink pass the work to ComAppUtil. Every web method catches any exception and returns
 * ComAppUtil.handleErrorException's string in place of its normal reply, which carries "success":
 * true.
 */
package com.app.location;

import com.app.ComAppUtil;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import common.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.jws.WebMethod;
import javax.xml.bind.DatatypeConverter;

import psdi.iface.webservices.action.WSMboKey;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The web methods reach the server through the inherited mxServer field, used by
 * queryLocationDrawing for a database connection and by uploadFile.
 */
public class LocationService extends psdi.app.location.LocationService
{
	private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	public LocationService(MXServer mxServer) throws java.rmi.RemoteException
	{
		super(mxServer);
	}
	
	/**
	 * The reply is one flat JSON object of location attributes plus the nested "drawings",
	 * "doclinks", "assets" and "aiPlugStepConfig" values, with "success": true added last.
	 */
	@WebMethod
	public String getAssetLocation(@WSMboKey("LOCATION") MboRemote locationMboRemote, String data, String version)
	{
		System.out.println("==== getAssetLocation ====");
		JSONObject jsonReturnObj = new JSONObject();
		try
		{
			// JSON keys are written in lower case even where the attribute is read in upper case,
			// so PLUSGLATITUDE comes back as "plusglatitude".
			Long locationId = locationMboRemote.getLong("locationsid");
			String locationName = locationMboRemote.getString("location");
			String locationDesc = locationMboRemote.getString("description");
			String locationType = locationMboRemote.getString("type");
			MboSetRemote fTypeSet = locationMboRemote.getMboSet("F_TYPE");
			// getMbo(0) is used with no null check here and for the status set, so a location with
			// no matching row throws, and the error reply replaces the whole result.
			MboRemote fTypeModel = fTypeSet.getMbo(0);
			String locationTypeDesc = fTypeModel.getString("description");
			jsonReturnObj.put("locationsid", locationId);
			jsonReturnObj.put("location", locationName);
			jsonReturnObj.put("description", locationDesc);
			jsonReturnObj.put("type", locationType);
			jsonReturnObj.put("type_description", locationTypeDesc);

			MboSetRemote classStructureSet = locationMboRemote.getMboSet("CLASSSTRUCTURE");
			MboRemote classStructureModel = classStructureSet.getMbo(0);
			// With no classification row, the two class keys are left out of the reply entirely
			// rather than sent as empty strings, so clients must handle their absence.
			if (classStructureModel != null)
			{
				String classHierarchypath = classStructureModel.getString("hierarchypath");
				String classStructureDesc = classStructureModel.getString("description");
				jsonReturnObj.put("classHierarchypath", classHierarchypath);
				jsonReturnObj.put("classStructureDesc", classStructureDesc);
			}

			String f_ownerdept = locationMboRemote.getString("f_ownerdept");
			MboSetRemote fDeptSet = locationMboRemote.getMboSet("F_OWNERDEPT");
			MboRemote fDeptModel = fDeptSet.getMbo(0);
			// A missing owner department row gives an empty description, so both department keys
			// are always present.
			String f_ownerdeptDesc = fDeptModel == null ? "" : fDeptModel.getString("description");
			jsonReturnObj.put("f_ownerdept", f_ownerdept);
			jsonReturnObj.put("f_ownerdeptDesc", f_ownerdeptDesc);

			String status = locationMboRemote.getString("status");
			MboSetRemote statusDescSet = locationMboRemote.getMboSet("STATUSDESC");
			MboRemote statusDescModel = statusDescSet.getMbo(0);
			String status_description = statusDescModel.getString("description");
			jsonReturnObj.put("status", status);
			jsonReturnObj.put("status_description", status_description);

			// These flags go into the JSON as true/false values, not as the strings the other
			// fields use.
			Boolean plusgsafetycrit = locationMboRemote.getBoolean("plusgsafetycrit");
			String plusgsafecrielem = locationMboRemote.getString("plusgsafecrielem");
			Boolean plusgenvcrit = locationMboRemote.getBoolean("plusgenvcrit");
			Boolean plusgcomcrit = locationMboRemote.getBoolean("plusgcomcrit");
			String plusglocreference = locationMboRemote.getString("plusglocreference");
			String plusgpandidnumber = locationMboRemote.getString("plusgpandidnumber");
			jsonReturnObj.put("plusgsafetycrit", plusgsafetycrit);
			jsonReturnObj.put("plusgsafecrielem", plusgsafecrielem);
			jsonReturnObj.put("plusgenvcrit", plusgenvcrit);
			jsonReturnObj.put("plusgcomcrit", plusgcomcrit);
			jsonReturnObj.put("plusglocreference", plusglocreference);
			jsonReturnObj.put("plusgpandidnumber", plusgpandidnumber);

			String zz_pha_s_severity = locationMboRemote.getString("zz_pha_s_severity");
			String zz_pha_s_occurrence = locationMboRemote.getString("zz_pha_s_occurrence");
			String zz_pha_safty_risk = locationMboRemote.getString("zz_pha_safty_risk");
			String zz_fmeca_s_severity = locationMboRemote.getString("zz_fmeca_s_severity");
			String zz_fmeca_s_occurrence = locationMboRemote.getString("zz_fmeca_s_occurrence");
			String zz_fmeca_safety_risk = locationMboRemote.getString("zz_fmeca_safety_risk");
			jsonReturnObj.put("zz_pha_s_severity", zz_pha_s_severity);
			jsonReturnObj.put("zz_pha_s_occurrence", zz_pha_s_occurrence);
			jsonReturnObj.put("zz_pha_safty_risk", zz_pha_safty_risk);
			jsonReturnObj.put("zz_fmeca_s_severity", zz_fmeca_s_severity);
			jsonReturnObj.put("zz_fmeca_s_occurrence", zz_fmeca_s_occurrence);
			jsonReturnObj.put("zz_fmeca_safety_risk", zz_fmeca_safety_risk);

			String zz_pha_e_severity = locationMboRemote.getString("zz_pha_e_severity");
			String zz_pha_e_occurrence = locationMboRemote.getString("zz_pha_e_occurrence");
			String zz_pha_env_risk = locationMboRemote.getString("zz_pha_env_risk");
			String zz_fmeca_e_severity = locationMboRemote.getString("zz_fmeca_e_severity");
			String zz_fmeca_e_occurrence = locationMboRemote.getString("zz_fmeca_e_occurrence");
			String zz_fmeca_env_risk = locationMboRemote.getString("zz_fmeca_env_risk");
			jsonReturnObj.put("zz_pha_e_severity", zz_pha_e_severity);
			jsonReturnObj.put("zz_pha_e_occurrence", zz_pha_e_occurrence);
			jsonReturnObj.put("zz_pha_env_risk", zz_pha_env_risk);
			jsonReturnObj.put("zz_fmeca_e_severity", zz_fmeca_e_severity);
			jsonReturnObj.put("zz_fmeca_e_occurrence", zz_fmeca_e_occurrence);
			jsonReturnObj.put("zz_fmeca_env_risk", zz_fmeca_env_risk);

			String zz_sce_is_nobackup = locationMboRemote.getString("zz_sce_is_nobackup");
			String zz_pha_p_severity = locationMboRemote.getString("zz_pha_p_severity");
			String zz_pha_p_occurrence = locationMboRemote.getString("zz_pha_p_occurrence");
			String zz_pha_prdloss_risk = locationMboRemote.getString("zz_pha_prdloss_risk");
			String zz_fmeca_p_severity = locationMboRemote.getString("zz_fmeca_p_severity");
			String zz_fmeca_p_occurrence = locationMboRemote.getString("zz_fmeca_p_occurrence");
			String zz_fmeca_prdloss_risk = locationMboRemote.getString("zz_fmeca_prdloss_risk");
			jsonReturnObj.put("zz_sce_is_nobackup", zz_sce_is_nobackup);
			jsonReturnObj.put("zz_pha_p_severity", zz_pha_p_severity);
			jsonReturnObj.put("zz_pha_p_occurrence", zz_pha_p_occurrence);
			jsonReturnObj.put("zz_pha_prdloss_risk", zz_pha_prdloss_risk);
			jsonReturnObj.put("zz_fmeca_p_severity", zz_fmeca_p_severity);
			jsonReturnObj.put("zz_fmeca_p_occurrence", zz_fmeca_p_occurrence);
			jsonReturnObj.put("zz_fmeca_prdloss_risk", zz_fmeca_prdloss_risk);

			// Coordinates are returned as stored strings; updateLocationPosition writes them cut
			// to at most 12 characters.
			String plusglatitude = locationMboRemote.getString("PLUSGLATITUDE");
			String plusglongitude = locationMboRemote.getString("PLUSGLONGITUDE");
			jsonReturnObj.put("plusglatitude", plusglatitude);
			jsonReturnObj.put("plusglongitude", plusglongitude);
			
			// add location related drawings
			try
			{
				// This extra try keeps a drawing failure from replacing the whole reply with an
				// error; queryLocationDrawing also catches its own errors and returns whatever
				// rows it had gathered.
				jsonReturnObj.put("drawings", queryLocationDrawing(locationMboRemote) );
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			// These three calls are not wrapped, so an exception from any of them reaches the
			// outer catch and the caller gets only the error string.
			jsonReturnObj.put("doclinks", queryDoclinks(locationMboRemote));
			jsonReturnObj.put("assets", queryAssetSpecifications(locationMboRemote));
			jsonReturnObj.put("aiPlugStepConfig", queryAiPlugStepConfig(locationMboRemote));
		}
		catch (Exception e)
		{
			return ComAppUtil.handleErrorException(e);
		}
		// Only reached when every step above succeeded; the error path returns a different string
		// and never carries this flag.
		jsonReturnObj.put("success", true);
		return jsonReturnObj.toString();
	}

	/**
	 * Reads only the first related config row; when the relationship is empty the result is an
	 * empty object {}, not null. Numeric fields are typed (double, float, int), dates are epoch
	 * milliseconds, and null dates and null image data leave their keys out.
	 */
	protected JSONObject queryAiPlugStepConfig(MboRemote locMbo) throws java.rmi.RemoteException, MXException
	{
		JSONObject configJson = new JSONObject();
		MboSetRemote mboSet = locMbo.getMboSet("ZZ_AI_PLUG_STEP_CONFIG");
		if (!mboSet.isEmpty())
		{
			MboRemote mbo = mboSet.getMbo(0);
			System.out.println("### queryAiPlugStepConfig TagName >> [" + mbo.getString("TAGNAME") + "]");
			System.out.println("### queryAiPlugStepConfig ImageData >> [" + mbo.getString("IMAGEDATA") + "]");

			configJson.put("TAGNAME", mbo.getString("TAGNAME"));
			configJson.put("SPECMIN", mbo.getDouble("SPECMIN"));
			configJson.put("SPECMAX", mbo.getDouble("SPECMAX"));
			configJson.put("RANGEMIN", mbo.getDouble("RANGEMIN"));
			configJson.put("RANGEMAX", mbo.getDouble("RANGEMAX"));
			configJson.put("ISDONE", mbo.getBoolean("ISDONE"));
			configJson.put("AIMLAYOUT", mbo.getString("AIMLAYOUT"));
			configJson.put("CALIBRATE", mbo.getFloat("CALIBRATE"));
			configJson.put("CONDITION", mbo.getString("CONDITION"));
			// A null time is skipped rather than sent as 0, so a record created before the times
			// were set has no CREATEDTIME key.
			if (!mbo.isNull("CREATEDTIME"))
				configJson.put("CREATEDTIME", mbo.getDate("CREATEDTIME").getTime());
			if (!mbo.isNull("UPDATEDTIME"))
				configJson.put("UPDATEDTIME", mbo.getDate("UPDATEDTIME").getTime());
			configJson.put("CUSTOMER_VALUE", mbo.getString("CUSTOMER_VALUE"));
			configJson.put("DESCRIPTION", mbo.getString("DESCRIPTION"));
			configJson.put("EQUIPMENTID", mbo.getString("EQUIPMENTID"));
			configJson.put("GAUGETYPE", mbo.getString("GAUGETYPE"));
			configJson.put("LGFILEURI", mbo.getString("LGFILEURI"));
			configJson.put("MODELFILENAME", mbo.getString("MODELFILENAME"));
			configJson.put("POSTPROCESS", mbo.getString("POSTPROCESS"));
			configJson.put("UNIT", mbo.getString("UNIT"));
			configJson.put("ROTATE", mbo.getInt("ROTATE"));
			configJson.put("SKIPQRCODECHECK", mbo.getInt("SKIPQRCODECHECK"));
			// The stored bytes are sent as Base64 text, the reverse of the decode in
			// updateAiPlugStepConfig; bytes 01 02 03 become "AQID".
			if (!mbo.isNull("IMAGEDATA"))
			{
				byte[] bytes = mbo.getBytes("IMAGEDATA");
				String base64String = DatatypeConverter.printBase64Binary(bytes);
				configJson.put("IMAGEDATA", DatatypeConverter.printBase64Binary(bytes));
			}
		}

		return configJson;
	}

	// doubles single quotes so the value stays inside an SQL string literal
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Builds one SQL query joining the drawing view with the key view rows for this location, and
	 * returns one {drawingName, drawingNumber, drawingUrl} object per matching row. Any exception
	 * is printed and the array built so far is returned, which may be empty; the connection is
	 * closed on every path.
	 */
	protected JSONArray queryLocationDrawing(MboRemote locationMboRemote)
	{
		JSONArray drawingsJsonArray = new JSONArray();
		DBShortcut dbs = new DBShortcut();
		
		try
		{
			// Each call takes its own connection key, so one call never closes another's connection.
			dbs.connect(this.mxServer.getSystemUserInfo().getConnectionKey());
			
			String location = locationMboRemote.getString("location");
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM [圖件SQL].[dbo].[qry_web] AS D, ");
			// The key view supplies the location code plus up to four alternate keys (locKey1 to
			// locKey4), and these drive the match conditions below.
			sql.append(" ( SELECT * from [maxdb71].[dbo].[ZZ_CPC_TB_KEY_VW] where location = '"+escapeSql(location)+"') AS K ");
			
			String workshop = locationMboRemote.getString("F_OWNERDEPT");
			// Keeps drawings whose workshop column starts with the first three characters of the
			// owner department; "ABC123" gives the pattern 'ABC%', while a two-character "AB"
			// gives 'AB%'.
			sql.append(" WHERE D.[工場] like CONCAT(LEFT('"+escapeSql(workshop)+"',3),'%') ");

			// This parenthesis, closed further down, groups every key and file-number test as one
			// OR block, so the workshop prefix filter applies to all of them.
			sql.append(" AND ( ");
			// A drawing matches when the location code appears anywhere in any of the three
			// searched text columns of D.
			sql.append(
					" (D.[設備編號] like '%'+K.[location]+'%' or D.[圖名] like '%'+K.[location]+'%' or D.[專案] like '%'+K.[location]+'%') ");
			// Each alternate key is tried only when it differs from the key it is compared with,
			// so a key equal to the location code or to locKey1 adds no extra condition.
			sql.append(
					" OR (K.[location]!=K.[locKey1] AND (D.[設備編號] like '%'+K.[locKey1]+'%' or D.[圖名] like '%'+K.[locKey1]+'%' or D.[專案] like '%'+K.[locKey1]+'%')) ");
			sql.append(
					" OR (K.[locKey1]!=K.[locKey2]  AND (D.[設備編號] like '%'+K.[locKey2]+'%' or D.[圖名] like '%'+K.[locKey2]+'%' or D.[專案] like '%'+K.[locKey2]+'%')) ");
			sql.append(
					" OR (K.[locKey1]!=K.[locKey3]  AND (D.[設備編號] like '%'+K.[locKey3]+'%' or D.[圖名] like '%'+K.[locKey3]+'%' or D.[專案] like '%'+K.[locKey3]+'%')) ");
			sql.append(
					" OR (K.[locKey1]!=K.[locKey4]  AND (D.[設備編號] like '%'+K.[locKey4]+'%' or D.[圖名] like '%'+K.[locKey4]+'%' or D.[專案] like '%'+K.[locKey4]+'%')) ");

			String idNum = locationMboRemote.getString("PLUSGPANDIDNUMBER");
			// A blank or missing P&ID number leaves out the file-name and old-number tests, so
			// only the key matching applies.
			if(idNum != null && !idNum.trim().isEmpty())
			{
				// Quotes in the number are doubled so they stay inside the literal; "P'1" becomes
				// '%P''1%'.
				sql.append( " OR (檔名 like '%"+escapeSql(idNum)+"%') ");
				sql.append( " OR (舊圖號 like '%"+escapeSql(idNum)+"%') ");
			}

			sql.append(" ) ");

			ResultSet rs = dbs.executeQuery(sql.toString());
			// The null check stops the loop without error if the shortcut returns no result set.
			while ( rs!=null && rs.next() )
			{
				JSONObject drawingObj = new JSONObject();
				drawingObj.put("drawingName", rs.getString("圖名"));
				drawingObj.put("drawingNumber", rs.getString("舊圖號"));
				drawingObj.put("drawingUrl", rs.getString("網頁"));
				drawingsJsonArray.add(drawingObj);
			}
			rs.close();
		} catch (Exception ex)
		{
			ex.printStackTrace();
			dbs.close();
		} 
		finally
		{
			dbs.close();
			dbs = null;
		}

		return drawingsJsonArray;
	}

	/**
	 * Gives one object per DOCLINKS row with its doctype, doclinksid and a "docinfo" array of
	 * every DOCINFO row under it; with no links the result is an empty array. Both branches return
	 * the same array, so the count test only skips the loop.
	 */
	protected JSONArray queryDoclinks(MboRemote locationMboRemote) throws RemoteException, MXException
	{
		JSONArray doclinksJsonArray = new JSONArray();
		MboSetRemote doclinkSet = locationMboRemote.getMboSet("DOCLINKS");
		int countDoc = doclinkSet.count();
		if (countDoc > 0)
		{
			for (int i_doc = 0; i_doc < countDoc; i_doc++)
			{
				MboRemote docInstance = doclinkSet.getMbo(i_doc);
				String doctype = docInstance.getString("doctype");
				Long doclinksid = docInstance.getLong("doclinksid");
				MboSetRemote docInfoSet = docInstance.getMboSet("DOCINFO");
				int countDocInfo = docInfoSet.count();
				JSONArray docinfoJsonArray = new JSONArray();
				for (int i_info = 0; i_info < countDocInfo; i_info++)
				{
					MboRemote docInfoInstance = docInfoSet.getMbo(i_info);
					String document = docInfoInstance.getString("document");
					String description = docInfoInstance.getString("description");
					String urlname = docInfoInstance.getString("urlname");

					JSONObject docInfoObj = new JSONObject();
					docInfoObj.put("document", document);
					docInfoObj.put("description", description);
					docInfoObj.put("urlname", urlname);
					docinfoJsonArray.add(docInfoObj);
				}
				JSONObject docLinkObj = new JSONObject();
				docLinkObj.put("doctype", doctype);
				docLinkObj.put("docinfo", docinfoJsonArray);
				docLinkObj.put("doclinksid", doclinksid);
				doclinksJsonArray.add(docLinkObj);
			}
			return doclinksJsonArray;
		} 
		else
		{
			return doclinksJsonArray;
		}
	}

	/**
	 * Gives one object per ASSET row at the location, holding its ASSETNUM and an
	 * "assetSpecifications" array. An asset with no ASSETSPEC rows still appears, with an empty
	 * array; each spec entry takes its description from the first ASSETATTRIBUTE row.
	 */
	protected JSONArray queryAssetSpecifications(MboRemote locationMboRemote) throws RemoteException, MXException
	{
		JSONArray assetsJsonArray = new JSONArray();
		MboSetRemote assetSet = locationMboRemote.getMboSet("ASSET");
		int countAsset = assetSet.count();
		if (countAsset > 0)
		{
			for (int i_asset = 0; i_asset < countAsset; i_asset++)
			{
				JSONArray assetSpecJsonArray = new JSONArray();
				MboRemote assetInstance = assetSet.getMbo(i_asset);
				MboSetRemote specifications = assetInstance.getMboSet("ASSETSPEC");
				int countSpec = specifications.count();
				if (countSpec > 0)
				{
					for (int i_spec = 0; i_spec < countSpec; i_spec++)
					{
						MboRemote specInstance = specifications.getMbo(i_spec);
						String assetAttrId = specInstance.getString("ASSETATTRID");
						String alnValue = specInstance.getString("ALNVALUE");
						String measureUnitId = specInstance.getString("MEASUREUNITID");

						MboSetRemote assetAttrSet = specInstance.getMboSet("ASSETATTRIBUTE");
						MboRemote assetAttrInstance = assetAttrSet.getMbo(0);
						String assetAttrDesc = assetAttrInstance.getString("DESCRIPTION");

						JSONObject assetSpecObj = new JSONObject();
						assetSpecObj.put("assetAttrId", assetAttrId);
						assetSpecObj.put("alnValue", alnValue);
						assetSpecObj.put("measureUnitId", measureUnitId);
						assetSpecObj.put("assetAttrDesc", assetAttrDesc);
						assetSpecJsonArray.add(assetSpecObj);
					}
				}
				JSONObject assetObj = new JSONObject();
				assetObj.put("assetNum", assetInstance.getString("ASSETNUM"));
				assetObj.put("assetSpecifications", assetSpecJsonArray);
				assetsJsonArray.add(assetObj);
			}
			return assetsJsonArray;
		} 
		else
		{
			return assetsJsonArray;
		}
	}
	
	/**
	 * Writes the config row only when the data's location, TAGNAME and EQUIPMENTID all match
	 * ignoring case. Otherwise nothing changes and the reply is still success true. For example
	 * location "P-101", TAGNAME "p-101", EQUIPMENTID "P-101" proceeds, but a missing EQUIPMENTID
	 * is null, fails the match and skips the write.
	 */
	@WebMethod
	public String updateAiPlugStepConfig(@WSMboKey("LOCATIONS") MboRemote locMbo, String data, String version)
	{
		System.out.println("### LocationService.updateAiPlugStepConfig() ");
		System.out.println("### LocationService data = " + data);

		try
		{
			JSONObject dataObj = (JSONObject) JSON.parse(data);
			String location = (String)dataObj.get("location");
			String tagname	= (String)dataObj.get("TAGNAME");
			String equipmentId	= (String)dataObj.get("EQUIPMENTID");
			if(location!=null
				&& location.equalsIgnoreCase(tagname)
				&& location.equalsIgnoreCase(equipmentId)
				)
			{
				MboSetRemote mboSet = locMbo.getMboSet("ZZ_AI_PLUG_STEP_CONFIG");
				// Updates the first related row if there is one; otherwise a new row is added with
				// the location code set as both key fields.
				MboRemote mbo = mboSet.getMbo(0);
				if( mbo==null )
				{
					mbo = mboSet.add();
					mbo.setValue("TAGNAME", location);		//Key
					mbo.setValue("EQUIPMENTID", location);	//Key
				}
				// The JSON parser gives Double for numbers with a decimal part and Long for whole
				// ones, so these fields are read through Number and accept either.
				mbo.setValue("SPECMIN", dataObj.get("SPECMIN")==null ? 0.0 : ((Number)dataObj.get("SPECMIN")).doubleValue());
				// A field missing from the data is written as 0.0, not left at its stored value,
				// so callers must send every numeric field on each update.
				mbo.setValue("SPECMAX", dataObj.get("SPECMAX")==null ? 0.0 : ((Number)dataObj.get("SPECMAX")).doubleValue());
				mbo.setValue("RANGEMIN", dataObj.get("RANGEMIN")==null ? 0.0 : ((Number)dataObj.get("RANGEMIN")).doubleValue());
				mbo.setValue("RANGEMAX", dataObj.get("RANGEMAX")==null ? 0.0 : ((Number)dataObj.get("RANGEMAX")).doubleValue());
				mbo.setValue("CALIBRATE", dataObj.get("CALIBRATE")==null ? 0.0 : ((Number)dataObj.get("CALIBRATE")).doubleValue());
				// ROTATE is cast straight to Long, so it must be a whole JSON number; 1.5 parses
				// as a Double, the cast throws, and the caller gets the error reply.
				mbo.setValue("ROTATE", dataObj.get("ROTATE")==null ? 0 : (Long)dataObj.get("ROTATE"));
				// SKIPQRCODECHECK accepts a whole number or a boolean, with true stored as 1 and
				// false as 0; a missing value or any other type, such as a string, leaves the
				// stored value as it was.
				if(dataObj.get("SKIPQRCODECHECK")!=null)
				{
					if (dataObj.get("SKIPQRCODECHECK").getClass().equals(Long.class))
						mbo.setValue("SKIPQRCODECHECK", (Long) dataObj.get("SKIPQRCODECHECK"));
					else if (dataObj.get("SKIPQRCODECHECK").getClass().equals(Boolean.class))
						mbo.setValue("SKIPQRCODECHECK", (Boolean) dataObj.get("SKIPQRCODECHECK") ? 1 : 0);
				}
				// A missing ISDONE is written as false.
				mbo.setValue("ISDONE", dataObj.get("ISDONE")==null ? false : (Boolean)dataObj.get("ISDONE"));
				// Each text field is cast to String; a missing one sets the attribute to null, and
				// a non-string value throws and gives the error reply.
				mbo.setValue("AIMLAYOUT", (String)dataObj.get("AIMLAYOUT"));
				mbo.setValue("CONDITION", (String)dataObj.get("CONDITION"));
				mbo.setValue("CUSTOMER_VALUE", (String)dataObj.get("CUSTOMER_VALUE"));
				mbo.setValue("DESCRIPTION", (String)dataObj.get("DESCRIPTION"));
				mbo.setValue("GAUGETYPE", (String)dataObj.get("GAUGETYPE"));
				mbo.setValue("LGFILEURI", (String)dataObj.get("LGFILEURI"));
				mbo.setValue("MODELFILENAME", (String)dataObj.get("MODELFILENAME"));
				mbo.setValue("POSTPROCESS", (String)dataObj.get("POSTPROCESS"));
				mbo.setValue("UNIT", (String)dataObj.get("UNIT"));
				// CREATEDTIME is set only when the row is new, while UPDATEDTIME changes on every
				// successful call.
				if(mbo.isNew())
					mbo.setValue("CREATEDTIME", new Date());
				mbo.setValue("UPDATEDTIME", new Date());

				// The image is replaced only when IMAGEDATA is sent, so omitting it keeps the
				// stored picture; the text must be Base64.
				if (dataObj.get("IMAGEDATA")!=null)
				{
					String base64str = (String)dataObj.get("IMAGEDATA");
					byte[] decodedData = DatatypeConverter.parseBase64Binary(base64str);
					mbo.setValue("IMAGEDATA", decodedData);
				}

				// The changes are saved through the location's own set rather than through the
				// related config set.
				locMbo.getThisMboSet().save();
			}

		} 
		catch(Exception e)
		{
			e.printStackTrace();
			return ComAppUtil.handleErrorException(e);
		}
	
		JSONObject jsonReturnObj = new JSONObject();
		jsonReturnObj.put("success", true);
		return  jsonReturnObj.toString();
	}
	
	/**
	 * Stores latitude and longitude, each cut to its first 12 characters, e.g. "25.0339639000123"
	 * becomes "25.033963900". If either is missing or empty the reply is success false with a
	 * fixed message and nothing is saved. Both values must be JSON strings; a JSON number fails
	 * the String cast and gives the error reply.
	 */
	@WebMethod
	public String updateLocationPosition(@WSMboKey("LOCATIONS") MboRemote loc, String data, String version) 
	{
		System.out.println("### LocationService.updateLocationPosition() ");
		System.out.println("### LocationService data = " + data);		
		try
		{
		    JSONObject dataObj = (JSONObject) JSON.parse(data);
		    
		    String latitude = (String)dataObj.get("latitude");
		    String longitude = (String)dataObj.get("longitude");
		    
		    // Cutting happens before the emptiness test, and only non-empty values longer than 12
		    // characters are cut.
		    if(!StringUtil.isEmpty(latitude) && latitude.length()>12)
		    	latitude = latitude.substring(0,12);
		    
		    if(!StringUtil.isEmpty(longitude) && longitude.length()>12)
		        longitude = longitude.substring(0,12);
		    
		    if(StringUtil.isEmpty(latitude) || StringUtil.isEmpty(longitude))
		    {
		    	JSONObject jsonReturnObj = new JSONObject();
		    	jsonReturnObj.put("errorMessage", "無法取得定位資料！");
		    	jsonReturnObj.put("success", false);
		    	return  jsonReturnObj.toString();
		    }		    
		    
	    	loc.setValue("PLUSGLATITUDE", latitude);
	        loc.setValue("PLUSGLONGITUDE", longitude);
			loc.getThisMboSet().save();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return ComAppUtil.handleErrorException(e);
		}
		
		JSONObject jsonReturnObj = new JSONObject();
		jsonReturnObj.put("success", true);
		return  jsonReturnObj.toString();
	}	

	@WebMethod
	public String uploadFile(@WSMboKey("LOCATION") MboRemote locationMboRemote, String data, String version)
	{
		System.out.println("==== LOCATION uploadFile ====");
		JSONObject jsonReturnObj = new JSONObject();
		try
		{
			JSONObject dataObj = (JSONObject) JSON.parse(data);
			// The parsed data and the "locationsid" key name are passed on, and ComAppUtil's
			// result is returned unchanged under "data".
			JSONObject result = ComAppUtil.handleUploadFile(mxServer, locationMboRemote, "locationsid", dataObj);
			jsonReturnObj.put("data", result);
		}
		catch (Exception e)
		{
			return ComAppUtil.handleErrorException(e);
		}
		jsonReturnObj.put("success", true);
		return jsonReturnObj.toString();
	}

	/**
	 * Removes one attached document link from this location, using the id in the data's
	 * "docLinkId".
	 */
	@WebMethod
	public String deleteDocLink(@WSMboKey("LOCATION") MboRemote locationMboRemote, String data, String version)
	{
		System.out.println("==== LOCATION deleteFile ====");
		System.out.println("version:" + version);
		System.out.println("data:" + data);
		
		JSONObject jsonReturnObj = new JSONObject();
		try
		{
			JSONObject dataObj = (JSONObject) JSON.parse(data);
			// docLinkId must be a whole JSON number to pass the Long cast; a missing key passes
			// null to the helper.
			Long docLinkId = (Long) dataObj.get("docLinkId");
			ComAppUtil.handleDeleteDocLinkById(locationMboRemote, docLinkId);
		} 
		catch (Exception e)
		{
			return ComAppUtil.handleErrorException(e);
		}
		jsonReturnObj.put("success", true);
		return jsonReturnObj.toString();
	}
}
