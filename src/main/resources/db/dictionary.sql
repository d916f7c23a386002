-- The host's registrations: set classes, field classes, relationships, domains and actions.

-- ITPM
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('ZZ_ITPM_TYPE', 'cpc.app.itpm.ZzItpmTypeSet', 'ZZ_ITPM_TYPE', 1),
	('ZZ_REGION_MAIN', 'cpc.app.itpm.ZzRegionMainSet', 'ZZ_REGION_MAIN', 1),
	('ZZ_REGION', 'cpc.app.itpm.ZzRegionSet', 'ZZ_REGION', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME) VALUES
	('ZZ_REGION', 'FOREMAN01', 'cpc.app.itpm.FldZzRegionForeman'), ('ZZ_REGION', 'FOREMAN02', 'cpc.app.itpm.FldZzRegionForeman'),
	('ZZ_REGION', 'FOREMAN03', 'cpc.app.itpm.FldZzRegionForeman'), ('ZZ_REGION', 'FOREMAN04', 'cpc.app.itpm.FldZzRegionForeman'),
	('ZZ_REGION', 'FOREMAN05', 'cpc.app.itpm.FldZzRegionForeman'), ('ZZ_REGION', 'FOREMAN06', 'cpc.app.itpm.FldZzRegionForeman'),
	('ZZ_REGION', 'FOREMAN07', 'cpc.app.itpm.FldZzRegionForeman'), ('ZZ_REGION', 'FOREMAN08', 'cpc.app.itpm.FldZzRegionForeman'),
	('ZZ_REGION', 'FOREMAN09', 'cpc.app.itpm.FldZzRegionForeman'), ('ZZ_REGION', 'FOREMAN10', 'cpc.app.itpm.FldZzRegionForeman'),
	('ZZ_REGION', 'FOREMAN11', 'cpc.app.itpm.FldZzRegionForeman'), ('ZZ_REGION', 'FOREMAN12', 'cpc.app.itpm.FldZzRegionForeman'),
	('SR', 'DESCRIPTION', 'cpc.app.itpm.FldZzSrTracingDescription'),
	('ZZ_INSP_TRACING', 'DESCRIPTION', 'cpc.app.itpm.FldZzSrTracingDescription');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ZZ_REGION_MAIN', 'ZZ_REGION', 'ZZ_REGION', 'regionmid=:regionmid'),
	('ZZ_REGION_MAIN', 'ZZ_REGION_FORE', 'ZZ_REGION_FORE', 'regionmid=:regionmid'),
	('ZZ_REGION', 'ZZ_REGIONLINE', 'ZZ_REGIONLINE', 'regid=:regid'),
	('SR', 'ZZ_INSP_TRACING', 'ZZ_INSP_TRACING', 'ref_class=''SR'' and ref_obj_id=:ticketuid'),
	('ZZ_INSP_TRACING', 'SR', 'SR', 'ticketuid=:ref_obj_id and :ref_class=''SR''');
INSERT INTO ACTION (ACTION, OBJECTNAME, TYPE, VALUE) VALUES
	('SETACTFINISH', 'WORKORDER', 'CUSTOM', 'cpc.app.itpm.FwAct_SetActFinish');

-- PSM audits
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('ZZ_PSM_AUDIT_CONTENT', 'cpc.app.psm.ZzPsmAuditContentSet', 'ZZ_PSM_AUDIT_CONTENT', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, PERSISTENT, MAXTYPE, TITLE) VALUES
	('ZZ_PSM_AUDIT_CONTENT', 'TYPE', 'cpc.app.psm.FldPsmAuditContentType', 1, NULL, 'PSM類別'),
	('ZZ_PSM_AUDIT_CONTENT', 'DESCRIPTION', NULL, 1, NULL, '建議事項或缺失'),
	('ZZ_PSM_AUDIT_MAIN', 'AUDIT_TARGET', 'cpc.app.psm.FldPsmAuditMainTarget', 1, NULL, NULL),
	('ZZ_PSM_AUDIT_MAIN', 'COUNT_CONTENT', 'cpc.app.psm.FldPsmAuditContentCount', 0, 'INTEGER', NULL),
	('ZZ_PSM_AUDIT_MAIN', 'COUNT_INCOMP', 'cpc.app.psm.FldPsmAuditContentCount', 0, 'INTEGER', NULL),
	('ZZ_PSM_AUDIT_MAIN', 'COUNT_EXCELLENT', 'cpc.app.psm.FldPsmAuditContentCount', 0, 'INTEGER', NULL),
	('ZZ_PSM_AUDIT_MAIN', 'COUNT_IMPROVE', 'cpc.app.psm.FldPsmAuditContentCount', 0, 'INTEGER', NULL),
	('ZZ_PSM_AUDIT_MAIN', 'COUNT_SUGGEST', 'cpc.app.psm.FldPsmAuditContentCount', 0, 'INTEGER', NULL);
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ZZ_PSM_AUDIT_MAIN', 'ZZ_PSM_AUDIT_CONTENT', 'ZZ_PSM_AUDIT_CONTENT', 'psm_audit_num=:psm_audit_num'),
	('ZZ_PSM_AUDIT_MAIN', 'ZZ_PSM_AUDIT_CONTENT_INCOMP', 'ZZ_PSM_AUDIT_CONTENT', 'psm_audit_num=:psm_audit_num and (curt_status is null or curt_status<>''已結案'')'),
	('ZZ_PSM_AUDIT_MAIN', 'ZZ_PSM_AUDIT_CONTENT_EXCELLENT', 'ZZ_PSM_AUDIT_CONTENT', 'psm_audit_num=:psm_audit_num and sugg_type=''優良'''),
	('ZZ_PSM_AUDIT_MAIN', 'ZZ_PSM_AUDIT_CONTENT_IMPROVE', 'ZZ_PSM_AUDIT_CONTENT', 'psm_audit_num=:psm_audit_num and sugg_type=''改善'''),
	('ZZ_PSM_AUDIT_MAIN', 'ZZ_PSM_AUDIT_CONTENT_SUGGEST', 'ZZ_PSM_AUDIT_CONTENT', 'psm_audit_num=:psm_audit_num and sugg_type=''建議''');
INSERT INTO MAXTABLEDOMAIN (DOMAINID, OBJECTNAME, VALIDTNWHERECLAUSE, LISTWHERECLAUSE) VALUES
	('ZZ_PSM_TARGET', 'ZZ_PSM_TARGET', 'description=:audit_target', NULL),
	('F_ALL_DEPT', 'F_DEPT', 'description=:audit_target', NULL);

-- Excel reports and layouts
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('ZZ_JSON_EXCEL', 'cpc.app.excel.ZzJsonExcelSet', 'ZZ_JSON_EXCEL', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, DOMAINID, PERSISTENT, MAXTYPE, TITLE) VALUES
	('ZZ_TEMP_INPUTS', 'SITEID', NULL, NULL, 0, 'UPPER', '廠'),
	('ZZ_TEMP_INPUTS', 'LOCATION', NULL, NULL, 0, 'UPPER', '位置'),
	('ZZ_TEMP_INPUTS', 'STARTDATE', NULL, NULL, 0, 'DATE', '起日'),
	('ZZ_TEMP_INPUTS', 'ENDDATE', NULL, NULL, 0, 'DATE', '迄日'),
	('HAZARD', 'ZZ_MATERIAL_STATUS', NULL, 'ZZ_MATERIAL_STATUS', 1, NULL, '物質狀態'),
	('ZZ_CORROSIVE_CIRCUIT', 'CC_ID', NULL, NULL, 1, NULL, '腐蝕迴路編號');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ZZ_JSON_EXCEL', 'ZZ_TEMP_INPUTS', 'ZZ_TEMP_INPUTS', NULL);
INSERT INTO ALNDOMAIN (DOMAINID, VALUE, DESCRIPTION) VALUES
	('ZZ_MATERIAL_STATUS', '固體', '固體'), ('ZZ_MATERIAL_STATUS', '液體', '液體'), ('ZZ_MATERIAL_STATUS', '氣體', '氣體');

-- host objects with the host's own set classes (WFASSIGNMENT: the project's), TICKET over the SR table; workflow instances
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('WFINSTANCE', 'psdi.workflow.WFInstanceSet', 'WFINSTANCE', 1),
	('WFASSIGNMENT', 'cpc.workflow.CustWFAssignmentSet', 'WFASSIGNMENT', 1),
	('PM', 'psdi.app.pm.PMSet', 'PM', 1),
	('FAILUREREPORT', 'psdi.app.workorder.FailureReportSet', 'FAILUREREPORT', 1),
	('RELATEDRECORD', 'psdi.common.related.RelatedRecordSet', 'RELATEDRECORD', 1),
	('TICKET', NULL, 'SR', 1);
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('WFINSTANCE', 'WFASSIGNMENT', 'WFASSIGNMENT', 'wfid=:wfinstanceid'),
	('WFINSTANCE', 'WFTRANSACTION', 'WFTRANSACTION', 'wfid=:wfinstanceid');

-- service requests
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('SR', 'cpc.app.sr.CustSRSet', 'SR', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, DEFAULTVALUE, AUTOKEYNAME, PERSISTENT, MAXTYPE, TITLE) VALUES
	('SR', 'TICKETID', NULL, '&AUTOKEY&', 'SRID', 1, NULL, '服務申請單號'),
	('SR', 'CLASS', NULL, 'SR', NULL, 1, NULL, NULL),
	('SR', 'STATUS', NULL, 'NEW', NULL, 1, NULL, '狀態'),
	('SR', 'REPORTDATE', NULL, '&SYSDATE&', NULL, 1, NULL, '通報日期'),
	('SR', 'REPORTEDBY', 'cpc.app.sr.CustFldTkReportedBy', '&USERNAME&', NULL, 1, NULL, '通報人'),
	('SR', 'LOCATION', 'cpc.app.sr.FldLocation', NULL, NULL, 1, NULL, '位置'),
	('SR', 'ORIGRECORDID', 'cpc.plusg.app.ticket.CustOrigRecordId', NULL, NULL, 1, NULL, NULL),
	('SR', 'ZZ_ISAUTOCREATED', 'cpc.app.sr.FldZzIsAutoCreated', NULL, NULL, 0, 'YORN', NULL),
	('SR', 'F_DEPT', 'cpc.app.common.FldF_Dept', NULL, NULL, 1, NULL, '受理部門'),
	('SR', 'F_PLANNER', 'cpc.app.common.FldF_Planner', NULL, NULL, 1, NULL, '規劃員'),
	('SR', 'F_ENGINEER', 'cpc.app.common.FldF_Engineer', NULL, NULL, 1, NULL, '責任工程師'),
	('SR', 'F_WORKTYPE', 'cpc.app.common.FldF_Worktype', NULL, NULL, 1, NULL, '工作類型'),
	('SR', 'ACTUALFINISH', NULL, NULL, NULL, 1, NULL, '實際完成日期'),
	('SR', 'F_STOPEND', NULL, NULL, NULL, 1, NULL, '現修停機完成日期'),
	('SR', 'F_MOCNUM', NULL, NULL, NULL, 1, NULL, 'MOC案號'),
	('SR', 'F_EOSNUM', NULL, NULL, NULL, 1, NULL, 'EOS案號'),
	('SR', 'F_ENGDEPT', NULL, NULL, NULL, 1, NULL, '工程部門'),
	('SR', 'PROBLEMCODE', NULL, NULL, NULL, 1, NULL, '問題代碼'),
	('SR', 'F_OWNERDEPT', 'cpc.app.sr.FldF_OwnerDept', NULL, NULL, 1, NULL, NULL),
	('SR', 'F_COSTCENTER', 'cpc.app.sr.FldCostCenter', NULL, NULL, 1, NULL, NULL),
	('SR', 'F_PLUSGRFWNUM', 'cpc.app.sr.FldF_PlusgRFWNum', NULL, NULL, 1, NULL, NULL);
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('SR', 'F_WORK_REQUEST', 'F_WORK_REQUEST', 'owner_table=''SR'' and owner_id=:ticketid'),
	('SR', 'MULTIASSETLOCCI', 'MULTIASSETLOCCI', 'recordkey=:ticketid and recordclass=:class'),
	('SR', 'ZZ_WFINSTANCE', 'WFINSTANCE', 'ownertable=''SR'' and ownerid=:ticketuid and active=1'),
	('SR', 'ZZ_MOC_LK', 'SR', 'zz_ref_obj_id=:ticketuid and f_appname=''ZZ_LKCHG'''),
	('SR', 'LOCATION', 'LOCATIONS', 'location=:location and siteid=:siteid'),
	('SR', 'F_LOCATION', 'LOCATIONS', 'location=:location'),
	('SR', 'F_REPORTEDBY', 'PERSON', 'personid=:reportedby'),
	('SR', 'F_ENGINEER', 'PERSON', 'personid=:f_engineer'),
	('SR', 'ORIGWO', 'WORKORDER', 'wonum=:origrecordid and siteid=:siteid'),
	('SR', 'ZZ_MOC_CLOSURE_FORM', 'ZZ_MOC_CLOSURE_FORM', 'ticketid=:ticketid'),
	('SR', 'DOCLINKS', 'DOCLINKS', 'ownertable=''SR'' and ownerid=:ticketuid'),
	('F_WORKTYPE', 'F_PLUSGRFW', 'F_PLUSGRFW', 'plusgrfwnum=:woclass');
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, DEFAULTVALUE) VALUES
	('F_MOCID', 'F_MOCID', '&AUTOKEY&'), ('F_ENRQID', 'F_ENRQID', '&AUTOKEY&'), ('F_INSPTKID', 'F_INSPTKID', '&AUTOKEY&'),
	('F_INSPRPID', 'F_INSPRPID', '&AUTOKEY&'), ('ZZ_REPNIKRQ_ID', 'ZZ_REPNIKRQ_ID', '&AUTOKEY&');
INSERT INTO MAXTABLEDOMAIN (DOMAINID, OBJECTNAME, VALIDTNWHERECLAUSE, LISTWHERECLAUSE) VALUES
	('ZZ_PERSON_LK', 'PERSON', 'personid=:reportedby', 'status=''ACTIVE'''),
	('F_DEPT_M', 'F_DEPT', 'deptid=:f_dept', 'code=''M'''),
	('F_DEPT_T', 'F_DEPT', 'deptid=:f_dept', 'code=''T''');
INSERT INTO ACTION (ACTION, OBJECTNAME, TYPE, VALUE) VALUES
	('SRLEAKCHGMOC', 'SR', 'CUSTOM', 'cpc.app.sr.FwAct_SRLeakChgMOC');

-- template exports and failure reporting: work orders with their children, actuals, asset inspection results, failure lists
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('WORKORDER', 'CHILDREN', 'WORKORDER', 'parent=:wonum and siteid=:siteid'),
	('WORKORDER', 'FAILURE', 'FAILURECODE', 'failurecode=:failurecode'),
	('WORKORDER', 'F_INSPRESULT', 'F_INSPRESULT', 'wonum=:wonum'),
	('WORKORDER', 'F_SHOWACTUALSERVICE', 'SERVRECTRANS', 'refwo=:wonum and siteid=:siteid'),
	('SERVRECTRANS', 'POLINE', 'POLINE', 'ponum=:ponum and polinenum=:polinenum and siteid=:siteid'),
	('WORKORDER', 'SHOWACTUALLABOR', 'LABTRANS', 'refwo=:wonum and siteid=:siteid'),
	('MATUSETRANS', 'WPMATERIAL', 'WPMATERIAL', 'wonum=:refwo and siteid=:siteid and itemnum=:itemnum'),
	('FAILURECODE', 'FAILURELIST', 'FAILURELIST', 'failurecode=:failurecode and parent is null'),
	('FAILURELIST', 'CHILDREN', 'FAILURELIST', 'parent=:failurelist'),
	('WORKORDER', 'WOFAILLIST', 'FAILURELIST', 'parent in (select failurelist from failurelist where failurecode=:failurecode and parent is null and orgid=:orgid)'),
	('FAILUREREPORT', 'FAILURELIST', 'FAILURELIST', 'parent in (select failurelist from failurelist where failurecode=:failurecode and type=:type and orgid=:orgid)'),
	('FAILURELIST', 'F_CAUSE', 'F_FAILURELIST', 'parent is null and type=''CAUSE'''),
	('FAILURELIST', 'F_REMEDY', 'F_FAILURELIST', 'parent is null and type=''REMEDY'''),
	('FAILURELIST', 'FAILURECODE', 'FAILURECODE', 'failurecode=:failurecode'),
	('F_FAILURELIST', 'FAILURECODE', 'FAILURECODE', 'failurecode=:failurecode');

-- asset template export: classifications, specifications, sub-units, managed items and spare parts
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ASSET', 'CLASSSTRUCTURE', 'CLASSSTRUCTURE', 'classstructureid=:classstructureid'),
	('CLASSSTRUCTURE', 'PARENT', 'CLASSSTRUCTURE', 'classstructureid=:parent'),
	('ASSET', 'ASSETSPEC', 'ASSETSPEC', 'assetnum=:assetnum and siteid=:siteid'),
	('ASSET', 'F_SPAREPART_ASM', 'SPAREPART', 'assetnum=:assetnum'),
	('F_AMMI', 'F_SPAREPART', 'SPAREPART', 'f_ammiid=:f_ammiid'),
	('SPAREPART', 'F_SUBUNIT', 'F_AMSUBUNIT', 'assetnum=:assetnum and subunit=:f_subunit'),
	('SPAREPART', 'F_AMMI', 'F_AMMI', 'f_ammiid=:f_ammiid');

-- document management: folders, documents and their files
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('DMS_FOLDER', 'cpc.dms.core.DmsFolderSet', 'DMS_FOLDER', 1),
	('DMS_DOCUMENT', 'cpc.dms.core.DmsDocumentSet', 'DMS_DOCUMENT', 1),
	('DMS_DOCINFO', 'cpc.dms.core.DmsDocinfoSet', 'DMS_DOCINFO', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, DEFAULTVALUE, PERSISTENT, MAXTYPE) VALUES
	('DMS_DOCUMENT', 'STATUS', NULL, 'DRAFT', 1, NULL),
	('DMS_DOCINFO', 'FILE_SIZE_DISPLAY', 'cpc.dms.core.FldDmsDocinfoFileSizeDisplay', NULL, 0, 'ALN');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('DMS_FOLDER', 'PARENT', 'DMS_FOLDER', 'dms_folderid=:parent_folderid'),
	('DMS_FOLDER', 'CHILDREN', 'DMS_FOLDER', 'parent_folderid=:dms_folderid'),
	('DMS_FOLDER', 'DOCUMENTS', 'DMS_DOCUMENT', 'dms_folderid=:dms_folderid'),
	('DMS_DOCUMENT', 'DMS_DOCINFO', 'DMS_DOCINFO', 'dms_documentid=:dms_documentid'),
	('DMS_DOCUMENT', 'DMS_DOC_FIELD_VALUE', 'DMS_DOC_FIELD_VALUE', 'dms_documentid=:dms_documentid'),
	('DMS_DOCUMENT', 'LATEST_DOCINFO', 'DMS_DOCINFO', 'dms_documentid=:dms_documentid and is_latest=1');

-- planner, department and work type fields of work orders and PMs
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME) VALUES
	('WORKORDER', 'F_DEPT', 'cpc.app.common.FldF_Dept'), ('WORKORDER', 'F_PLANNER', 'cpc.app.common.FldF_Planner'),
	('WORKORDER', 'F_WORKTYPE', 'cpc.app.common.FldF_Worktype'), ('WORKORDER', 'F_APPROVER2', 'cpc.app.common.FldPlantDepPersonid'),
	('WORKORDER', 'F_REVIEWER', 'cpc.app.common.FldPlantDepPersonid'), ('WORKORDER', 'WOL1', 'cpc.app.common.FldPlantDepPersonid'),
	('PM', 'F_DEPT', 'cpc.app.common.FldF_Dept'), ('PM', 'F_PLANNER', 'cpc.app.common.FldF_Planner');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('WORKORDER', 'LOCATION', 'LOCATIONS', 'location=:location and siteid=:siteid');

-- asset sub-units, inspection reports, attachments, contracts, AI plug-in steps
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('F_AMSUBUNIT', 'cpc.app.f_amsubunit.CustF_AMSubUnitSet', 'F_AMSUBUNIT', 1),
	('F_INSPREPORT', 'cpc.app.f_inspreport.CustF_InspReportSet', 'F_INSPREPORT', 1),
	('DOCLINKS', 'cpc.app.doclink.CustDoclinksSet', 'DOCLINKS', 1),
	('PURCHVIEW', 'cpc.app.f_contract.CustPurchViewSet', 'CONTRACT', 1),
	('ZZ_AI_PLUG_STEP_CONFIG', 'cpc.app.extra.adat.ZzAiPlugStepConfigSet', 'ZZ_AI_PLUG_STEP_CONFIG', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, PERSISTENT, MAXTYPE) VALUES
	('PURCHVIEW', 'F_TOTALNCOST', 'cpc.app.f_contract.virtual.FldF_Total_Cost', 0, 'INTEGER'),
	('PURCHVIEW', 'F_TOTALCCOST', 'cpc.app.f_contract.virtual.FldF_Total_Cost', 0, 'INTEGER'),
	('PURCHVIEW', 'F_TOTALPCOST', 'cpc.app.f_contract.virtual.FldF_Total_Cost', 0, 'INTEGER'),
	('PURCHVIEW', 'F_TOTALNRATIO', NULL, 0, 'DECIMAL'),
	('PURCHVIEW', 'F_TOTALCRATIO', NULL, 0, 'DECIMAL'),
	('PURCHVIEW', 'F_TOTALPRATIO', NULL, 0, 'DECIMAL'),
	('PURCHVIEW', 'F_TOTALNTIME', 'cpc.app.f_contract.virtual.FldF_Total_Time', 0, 'INTEGER'),
	('PURCHVIEW', 'F_TOTALCTIME', 'cpc.app.f_contract.virtual.FldF_Total_Time', 0, 'INTEGER'),
	('PURCHVIEW', 'F_TOTALPPERIOD', 'cpc.app.f_contract.virtual.FldF_Total_Time', 0, 'INTEGER'),
	('ZZ_AI_PLUG_STEP_CONFIG', 'GAUGE_SELECTOR', 'cpc.app.extra.adat.FldZzAiPlugStepConfigGaugeSelector', 1, NULL),
	('ZZ_AI_PLUG_STEP_CONFIG', 'RANGE_SPEC', 'cpc.app.extra.adat.FldZzAiPlugStepConfigRangeSpec', 1, NULL);
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ASSET', 'F_AMSUBUNIT', 'F_AMSUBUNIT', 'assetnum=:assetnum and siteid=:siteid'),
	('F_AMSUBUNIT', 'ASSET', 'ASSET', 'assetnum=:assetnum and siteid=:siteid'),
	('F_AMSUBUNIT', 'F_AMMI', 'F_AMMI', 'assetnum=:assetnum and subunit=:subunit'),
	('PURCHVIEW', 'CONTRACTAUTH', 'CONTRACTAUTH', 'contractnum=:contractnum and revisionnum=:revisionnum and orgid=:orgid');

-- work orders, locations, routes, inspections, asset status
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('WORKORDER', 'cpc.app.workorder.CustPlusGWOSet', 'WORKORDER', 1),
	('MATUSETRANS', 'cpc.app.inventory.CustMatUseTransSet', 'MATUSETRANS', 1),
	('F_ASSETSTATUS', 'cpc.app.f_assetstatus.CustF_AssetStatusSet', 'F_ASSETSTATUS', 1),
	('LOCATIONS', 'cpc.app.location.CustLocationSet', 'LOCATIONS', 1),
	('ROUTES', 'cpc.app.route.CustPlusGRouteSet', 'ROUTES', 1),
	('ROUTE_STOP', 'cpc.app.route.CustRouteStopSet', 'ROUTE_STOP', 1),
	('INSPECTIONRESULT', 'cpc.app.inspection.CustInspectionResultSet', 'INSPECTIONRESULT', 1),
	('INSPFIELDRESULT', 'cpc.app.inspection.CustInspFieldResultSet', 'INSPFIELDRESULT', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, DEFAULTVALUE, AUTOKEYNAME, PERSISTENT, MAXTYPE) VALUES
	('WORKORDER', 'WONUM', NULL, '&AUTOKEY&', 'WORKORDERNUM', 1, NULL),
	('WORKORDER', 'STATUS', NULL, 'WAPPR', NULL, 1, NULL),
	('WORKORDER', 'REPORTDATE', NULL, '&SYSDATE&', NULL, 1, NULL),
	('ZZ_INSP_TRACING', 'TRACE_NO', NULL, '&AUTOKEY&', 'TRACE_NO', 1, NULL),
	('INSPFIELDRESULT', 'ZZ_ERRORHANDLE', 'cpc.app.inspection.FldZzErrorHandle', NULL, NULL, 1, NULL),
	('INSPFIELDRESULT', 'ZZ_TRACE_NO', 'cpc.app.inspection.FldZzTraceNo', NULL, NULL, 1, NULL),
	('LOCATIONS', 'F_DRAWINGNO_TEMP', 'cpc.app.location.virtual.FldF_DrawingNo_Temp', NULL, NULL, 0, 'ALN');
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, PERSISTENT, MAXTYPE) VALUES
	('LOCATIONS', 'ZZ_SYS_HAZ1', 'cpc.app.location.FldZZ_SYS_HAZx', 1, NULL),
	('LOCATIONS', 'ZZ_SYS_HAZ2', 'cpc.app.location.FldZZ_SYS_HAZx', 1, NULL),
	('LOCATIONS', 'ZZ_SYS_HAZ3', 'cpc.app.location.FldZZ_SYS_HAZx', 1, NULL),
	('LOCATIONS', 'ZZ_SYS_HAZ4', 'cpc.app.location.FldZZ_SYS_HAZx', 1, NULL),
	('LOCATIONS', 'ZZ_SYS_HAZ5', 'cpc.app.location.FldZZ_SYS_HAZx', 1, NULL),
	('LOCATIONS', 'ZZ_SYS_HAZ6', 'cpc.app.location.FldZZ_SYS_HAZx', 1, NULL),
	('LOCATIONS', 'ZZ_SYS_HAZ7', 'cpc.app.location.FldZZ_SYS_HAZx', 1, NULL),
	('LOCATIONS', 'ZZ_PHA_S_SEVERITY', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL),
	('LOCATIONS', 'ZZ_PHA_S_OCCURRENCE', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL),
	('LOCATIONS', 'ZZ_PHA_E_SEVERITY', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL),
	('LOCATIONS', 'ZZ_PHA_E_OCCURRENCE', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL),
	('LOCATIONS', 'ZZ_PHA_P_SEVERITY', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL),
	('LOCATIONS', 'ZZ_PHA_P_OCCURRENCE', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL),
	('LOCATIONS', 'ZZ_FMECA_S_SEVERITY', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL),
	('LOCATIONS', 'ZZ_FMECA_S_OCCURRENCE', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL),
	('LOCATIONS', 'ZZ_FMECA_E_SEVERITY', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL),
	('LOCATIONS', 'ZZ_FMECA_E_OCCURRENCE', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL),
	('LOCATIONS', 'ZZ_FMECA_P_SEVERITY', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL),
	('LOCATIONS', 'ZZ_FMECA_P_OCCURRENCE', 'cpc.app.location.LocZzPhaFmecaValueAdapter', 1, NULL);
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('WORKORDER', 'F_ORIGSR', 'SR', 'ticketid=:origrecordid and :origrecordclass=''SR'''),
	('WORKORDER', 'F_WORK_REQUEST', 'F_WORK_REQUEST', 'owner_table=''WORKORDER'' and owner_id=:wonum'),
	('WORKORDER', 'PM', 'PM', 'pmnum=:pmnum and siteid=:siteid'),
	('WORKORDER', 'WO_PM', 'PM', 'pmnum=:pmnum and siteid=:siteid'),
	('WORKORDER', 'ASSET', 'ASSET', 'assetnum=:assetnum and siteid=:siteid'),
	('WORKORDER', 'INSPECTIONRESULT', 'INSPECTIONRESULT', 'referenceobject=''WORKORDER'' and referenceobjectid=:wonum and siteid=:siteid'),
	('WORKORDER', 'F_INSPREPORT', 'F_INSPREPORT', 'wonum=:wonum'),
	('WORKORDER', 'F_ASSETSTATUS', 'F_ASSETSTATUS', 'wonum=:wonum'),
	('WORKORDER', 'MATUSETRANS', 'MATUSETRANS', 'refwo=:wonum and siteid=:siteid'),
	('WORKORDER', 'SHOWACTUALMATERIAL', 'MATUSETRANS', 'refwo=:wonum and siteid=:siteid'),
	('WORKORDER', 'FAILUREREPORT', 'FAILUREREPORT', 'wonum=:wonum and siteid=:siteid'),
	('WORKORDER', 'STATUSDESC', 'SYNONYMDOMAIN', 'domainid=''WOSTATUS'' and value=:status'),
	('WORKORDER', 'F_COSTDEPT', 'F_DEPT', 'deptid=:f_costcenter'),
	('WORKORDER', 'WPSERVICE', 'WPSERVICE', 'wonum=:wonum and siteid=:siteid'),
	('WORKORDER', 'WPMATERIAL', 'WPMATERIAL', 'wonum=:wonum and siteid=:siteid'),
	('ITEM', 'INVENTORY', 'INVENTORY', 'itemnum=:itemnum and itemsetid=:itemsetid'),
	('INVENTORY', 'INVCOST', 'INVCOST', 'itemnum=:itemnum and location=:location and siteid=:siteid'),
	('INVENTORY', 'INVBALANCES', 'INVBALANCES', 'itemnum=:itemnum and location=:location and siteid=:siteid'),
	('SR', 'RELATEDTICKET', 'RELATEDRECORD', 'recordkey=:ticketid and class=:class'),
	('PM', 'ZZ_LAST_WORKORDER', 'WORKORDER', 'workorderid=(select max(workorderid) from workorder where pmnum=:pmnum and siteid=:siteid'
		|| ' and status in (''COMP'', ''CLOSE''))'),
	('PM', 'ROUTES', 'ROUTES', 'route=:route'),
	('PM', 'ZZ_REGIONLINE', 'ZZ_REGIONLINE', 'regid=:zz_regid and location=:location'),
	('PM', 'ZZ_REGIONLINE_LOC', 'ZZ_REGIONLINE', 'location=:location'),
	('PM', 'ZZ_REGIONLINE_ROU_LOC', 'ZZ_REGIONLINE', 'location in (select location from route_stop where route=:route)'),
	('PM', 'ZZ_REGION', 'ZZ_REGION', 'regid=:zz_regid'),
	('PM', 'ZZ_REGION_LOC', 'ZZ_REGION', 'regid in (select regid from zz_regionline where location=:location)'),
	('SR', 'ZZ_LEAK_PM', 'PM', 'zz_ticketid=:ticketid'),
	('ZZ_REGION', 'FOREMAN01', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman01'),
	('ZZ_REGION', 'FOREMAN02', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman02'),
	('ZZ_REGION', 'FOREMAN03', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman03'),
	('ZZ_REGION', 'FOREMAN04', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman04'),
	('ZZ_REGION', 'FOREMAN05', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman05'),
	('ZZ_REGION', 'FOREMAN06', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman06'),
	('ZZ_REGION', 'FOREMAN07', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman07'),
	('ZZ_REGION', 'FOREMAN08', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman08'),
	('ZZ_REGION', 'FOREMAN09', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman09'),
	('ZZ_REGION', 'FOREMAN10', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman10'),
	('ZZ_REGION', 'FOREMAN11', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman11'),
	('ZZ_REGION', 'FOREMAN12', 'ZZ_REGION_FORE', 'regionmid=:regionmid and name=:foreman12'),
	('ZZ_REGION_FORE', 'PERSON', 'PERSON', 'personid=:leader'),
	('PERSON', 'ZZ_DEPT_LEADER', 'PERSON', 'personid=:supervisor'),
	('ROUTES', 'ROUTE_STOP', 'ROUTE_STOP', 'route=:route'),
	('ROUTE_STOP', 'LOCATION', 'LOCATIONS', 'location=:location'),
	('INSPECTIONRESULT', 'INSPFIELDRESULT', 'INSPFIELDRESULT', 'resultnum=:resultnum and siteid=:siteid'),
	('INSPECTIONRESULT', 'INSPECTIONFORM', 'INSPECTIONFORM', 'inspformnum=:inspformnum and revision=:revision'),
	('INSPECTIONFORM', 'INSPQUESTION', 'INSPQUESTION', 'inspformnum=:inspformnum and revision=:revision'),
	('INSPFIELDRESULT', 'ZZ_INSP_TRACING', 'ZZ_INSP_TRACING', 'ref_class=''INSPFIELDRESULT'' and ref_obj_id=:inspfieldresultid'),
	('INSPFIELDRESULT', 'ZZ_INSP_TRACING_LOC', 'ZZ_INSP_TRACING', 'location=:location and status=''列管中'''),
	('INSPFIELDRESULT', 'ZZ_INSP_SR_ORIGIN', 'SR', 'ticketid=:zz_trace_no'),
	('INSPFIELDRESULT', 'ZZ_INSP_TRACING_ORIGIN', 'ZZ_INSP_TRACING', 'trace_no=:zz_trace_no'),
	('INSPFIELDRESULT', 'ZZ_WORKORDER', 'WORKORDER', 'wonum=(select referenceobjectid from inspectionresult where resultnum=:resultnum and siteid=:siteid)'),
	('LOCATIONS', 'ZZ_PIPELINE', 'ZZ_PIPELINE', 'location=:location'),
	('LOCATIONS', 'CLASSSTRUCTURE', 'CLASSSTRUCTURE', 'classstructureid=:classstructureid'),
	('LOCATIONS', 'LOCSYSTEMS_FOR_LOCATION', 'LOCHIERARCHY', 'location=:location and siteid=:siteid'),
	('LOCHIERARCHY', 'LOCHIERARCHY_PARENTS', 'LOCHIERARCHY', 'location=:parent and systemid=:systemid and siteid=:siteid'),
	('LOCHIERARCHY', 'LOCATIONS', 'LOCATIONS', 'location=:location and siteid=:siteid'),
	('F_ASSETSTATUS', 'F_WOMI', 'F_WOMI', 'f_assetstatusid=:f_assetstatusid');
INSERT INTO MAXTABLEDOMAIN (DOMAINID, OBJECTNAME, VALIDTNWHERECLAUSE, LISTWHERECLAUSE) VALUES
	('ZZ_TRACING_SR', 'SR', 'ticketid=:zz_trace_no', 'f_ownerdept=:zz_workorder.f_dept'),
	('ZZ_TRACING_LOC', 'ZZ_INSP_TRACING', 'trace_no=:zz_trace_no', 'location=:location and status=''列管中''');
INSERT INTO ACTION (ACTION, OBJECTNAME, TYPE, VALUE) VALUES
	('WOCANCEL', 'WORKORDER', 'CUSTOM', 'cpc.app.workorder.FwAct_WOCANCEL'),
	('WOCOMPPMACTIVE', 'WORKORDER', 'CUSTOM', 'cpc.app.workorder.FwAct_WoCompPmActive'),
	('NTFY_WOEM', 'WORKORDER', 'CUSTOM', 'cpc.app.workorder.FwAct_NTFY_WoEM'),
	('INSPWREVIEWCHECK', 'WORKORDER', 'CUSTOM', 'cpc.app.itpm.FwAct_InspWReviewCheck');

-- mail: communication templates, roles, people
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('COMMTEMPLATE', 'cpc.common.commtmplt.CustCommTemplateSet', 'COMMTEMPLATE', 1),
	('MAXROLE', 'psdi.common.role.MaxRoleSet', 'MAXROLE', 1);
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('COMMTEMPLATE', 'COMMTMPLT_TO', 'COMMTMPLTSENDTO', 'templateid=:templateid and sendto=1'),
	('COMMTEMPLATE', 'COMMTMPLT_CC', 'COMMTMPLTSENDTO', 'templateid=:templateid and cc=1'),
	('COMMTEMPLATE', 'COMMTMPLT_BCC', 'COMMTMPLTSENDTO', 'templateid=:templateid and bcc=1'),
	('COMMTEMPLATE', 'COMMTMPLT_SENDTOROLE', 'COMMTMPLTSENDTO', 'templateid=:templateid and type=''ROLE'''),
	('COMMTEMPLATE', 'COMMTMPLT_SENDTOPERSON', 'COMMTMPLTSENDTO', 'templateid=:templateid and type=''PERSON'''),
	('COMMTMPLTSENDTO', 'COMMTMPLTSENDTO_ROLE', 'MAXROLE', 'maxrole=:roleid'),
	('COMMTMPLTSENDTO', 'COMMTMPLTSENDTO_PERSON', 'PERSON', 'personid=:personid'),
	('PERSON', 'PRIMARYEMAIL', 'EMAIL', 'personid=:personid and isprimary=1'),
	('SR', 'COMMLOG', 'COMMLOG', 'ownertable=''SR'' and ownerid=:ticketuid'),
	('WORKORDER', 'COMMLOG', 'COMMLOG', 'ownertable=''WORKORDER'' and ownerid=:workorderid');

-- automatic mails and the login-record backup
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ZZ_EXPEDITE_NOTIFY', 'COMMTEMPLATE', 'COMMTEMPLATE', 'templateid=:templateid'),
	('ZZ_EXPEDITE_NOTIFY', 'ZZ_JSON_EXCEL', 'ZZ_JSON_EXCEL', 'excel_id=:excel_id'),
	('DOCINFO', 'DOCLINKS', 'DOCLINKS', 'docinfoid=:docinfoid');

-- start centers, person groups, document-management settings
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('LAYOUT', 'psdi.app.scconfig.CustLayoutSet', 'LAYOUT', 1),
	('SCCONFIG', 'psdi.app.scconfig.SCConfigSet', 'SCCONFIG', 1),
	('PERSONGROUP', 'psdi.app.persongroup.PersonGroupSet', 'PERSONGROUP', 1),
	('SCTEMPLATE', 'psdi.app.scconfig.StartCenterTemplateSet', 'SCTEMPLATE', 1),
	('PORTLETDISPLAY', 'psdi.app.scconfig.PortletDisplaySet', 'PORTLETDISPLAY', 1),
	('ACTIONSCFG', 'psdi.app.actionscfg.ActionsCfgSet', 'ACTIONSCFG', 1),
	('FACONFIG', 'psdi.app.faconfig.FAConfigSet', 'FACONFIG', 1),
	('RSCONFIG', 'psdi.app.rsconfig.RSConfigSet', 'RSCONFIG', 1),
	('RESULTSETCOLS', 'psdi.app.rsconfig.ResultSetColsSet', 'RESULTSETCOLS', 1),
	('KPILCONFIG', 'psdi.app.kpilconfig.KPILConfigSet', 'KPILCONFIG', 1),
	('KPIGCONFIG', 'psdi.app.kpigconfig.KPIGConfigSet', 'KPIGCONFIG', 1),
	('INBXCONFIG', 'psdi.app.inbxconfig.InbxConfigSet', 'INBXCONFIG', 1),
	('REPORTLISTCFG', 'psdi.app.reportlistcfg.ReportListCfgSet', 'REPORTLISTCFG', 1),
	('MAXLABELS', 'psdi.app.appsetup.MaxLabelsSet', 'MAXLABELS', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, DEFAULTVALUE, PERSISTENT, MAXTYPE, LENGTH) VALUES
	('SCCONFIG', 'USERID', '&USERNAME&', 1, NULL, NULL),
	('MAXLABELS', 'VALUE_BASELANGUAGE', NULL, 0, 'ALN', 254);
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('SCCONFIG', 'LAYOUTALL', 'LAYOUT', 'scconfigid=:scconfigid'),
	('LAYOUT', 'ACTIONSCFG', 'ACTIONSCFG', 'layoutid=:layoutid'),
	('LAYOUT', 'FACONFIG', 'FACONFIG', 'layoutid=:layoutid'),
	('LAYOUT', 'RSCONFIG', 'RSCONFIG', 'layoutid=:layoutid'),
	('LAYOUT', 'PORTLET_DISPLAY', 'PORTLETDISPLAY', 'layoutid=:layoutid'),
	('LAYOUT', 'KPILISTCONFIG', 'KPILCONFIG', 'layoutid=:layoutid'),
	('LAYOUT', 'KPIGRAPHCONFIG', 'KPIGCONFIG', 'layoutid=:layoutid'),
	('LAYOUT', 'INBXCONFIG', 'INBXCONFIG', 'layoutid=:layoutid'),
	('LAYOUT', 'MOCINBXCONFIG', 'MOCINBXCONFIG', 'layoutid=:layoutid'),
	('LAYOUT', 'REPORTLISTCFG', 'REPORTLISTCFG', 'layoutid=:layoutid'),
	('DOCLINKS', 'DMSAPISETTING', 'DMSAPISETTING', 'dmsname=:dmsname');

-- workflow assignments and the start center's inboxes
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('MOCINBXCONFIG', 'cpc.app.inbxconfig.MocInbxConfigSet', 'MOCINBXCONFIG', 1);
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('WFASSIGNMENT', 'ASSIGNEE', 'PERSON', 'personid=:assigncode');

-- pre-startup safety reviews (PSSR)
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('ZZ_PSSR', 'cpc.app.pssr.ZzPssrSet', 'ZZ_PSSR', 1),
	('ZZ_PSSR_TEMPLATE', 'cpc.app.pssr.ZzPssrTemplateSet', 'ZZ_PSSR_TEMPLATE', 1),
	('ZZ_PSSR_REVIEW_RECORD', 'cpc.app.pssr.ZzPssrReviewRecordSet', 'ZZ_PSSR_REVIEW_RECORD', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, DEFAULTVALUE) VALUES
	('ZZ_PSSR_TASK_ASSIGN', 'PERSONID', 'cpc.app.pssr.FldPssrTaskAssignPersonId', NULL),
	('ZZ_PSSR_REVIEW_TEAM', 'PERSONID', 'cpc.app.pssr.FldPssrReviewTeamPersonid', NULL),
	('ZZ_PSSR_REVIEW_RECORD', 'CREATEDATE', NULL, '&SYSDATE&');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ZZ_PSSR', 'STATUSDESC', 'SYNONYMDOMAIN', 'domainid=''ZZ_PSSR_STATUS'' and value=:status'),
	('ZZ_PSSR', 'DEPT', 'F_DEPT', 'deptid=:dept'),
	('ZZ_PSSR', 'CREATEBY', 'PERSON', 'personid=:createby'),
	('ZZ_PSSR', 'PSSR_SUPERVISOR', 'PERSON', 'personid=:pssr_supervisor'),
	('ZZ_PSSR', 'CONVENER', 'PERSON', 'personid=:convener'),
	('ZZ_PSSR', 'ENGINEERS', 'PERSON', 'f_dept=:dept and status=''ACTIVE'' and title in (''P02'',''P03'',''P04'')'),
	('ZZ_PSSR', 'ZZ_PSSR_TASK_ASSIGN', 'ZZ_PSSR_TASK_ASSIGN', 'pssr_no=:pssr_no'),
	('ZZ_PSSR', 'ZZ_PSSR_CHECKLIST_1', 'ZZ_PSSR_CHECKLIST', 'pssr_no=:pssr_no and template_id=:template_id_1'),
	('ZZ_PSSR', 'ZZ_PSSR_CHECKLIST_2', 'ZZ_PSSR_CHECKLIST', 'pssr_no=:pssr_no and template_id=:template_id_2'),
	('ZZ_PSSR', 'ZZ_PSSR_REVIEW_RECORD', 'ZZ_PSSR_REVIEW_RECORD', 'pssr_no=:pssr_no'),
	('ZZ_PSSR', 'ZZ_PSSR_RECORD_NEC', 'ZZ_PSSR_REVIEW_RECORD', 'pssr_no=:pssr_no'),
	('ZZ_PSSR', 'ZZ_PSSR_REVIEW_REPORT', 'ZZ_PSSR_REVIEW_REPORT', 'pssr_no=:pssr_no'),
	('ZZ_PSSR_CHECKLIST', 'UPDATEBY', 'PERSON', 'personid=:updateby'),
	('ZZ_PSSR_TASK_ASSIGN', 'PERSON', 'PERSON', 'personid=:personid'),
	('ZZ_PSSR_REVIEW_RECORD', 'CREATEBY', 'PERSON', 'personid=:createby'),
	('ZZ_PSSR_REVIEW_RECORD', 'UPDATEBY', 'PERSON', 'personid=:updateby'),
	('ZZ_PSSR_REVIEW_RECORD', 'ZZ_PSSR', 'ZZ_PSSR', 'pssr_no=:pssr_no'),
	('ZZ_PSSR_REVIEW_RECORD', 'DOCLINKS', 'DOCLINKS', 'ownertable=''ZZ_PSSR_REVIEW_RECORD'' and ownerid=:zz_pssr_review_recordid'),
	('DOCLINKS', 'DOCINFO', 'DOCINFO', 'docinfoid=:docinfoid');
INSERT INTO ACTION (ACTION, OBJECTNAME, TYPE, VALUE) VALUES
	('SETDEFREVIEWREPORT', 'ZZ_PSSR', 'CUSTOM', 'cpc.app.pssr.FwAct_SetDefaultReviewReport');

-- people: their MOC assignments and the inspection work orders waiting on them
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('PERSON', 'cpc.app.person.CustPersonSet', 'PERSON', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, PERSISTENT, MAXTYPE) VALUES
	('PERSON', 'ZZ_MOCPLANTHTML', 'cpc.app.person.FldPersonZzMocPlantHtml', 0, 'LONGALN'),
	('PERSON', 'ZZ_INSPNTFYCNT', 'cpc.app.person.Fld_ZzInspntfycnt', 0, 'INTEGER'),
	('PERSON', 'WASSIGN', NULL, 0, 'INTEGER'), ('PERSON', 'WREVIEW', NULL, 0, 'INTEGER'), ('PERSON', 'WSUPPER', NULL, 0, 'INTEGER'),
	('PERSON', 'PRIMARYEMAIL', 'psdi.app.person.FldPersonPrimaryEmail', 0, 'ALN');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('PERSON', 'ZZ_V_MOC_WFASSIGN', 'ZZ_V_MOC_WFASSIGN', 'assign_personid=:personid'),
	('PERSON', 'ZZ_WFASSIGNMENT', 'WFASSIGNMENT', 'assigncode=:personid and assignstatus=''ACTIVE'' and ownertable=''WORKORDER'''),
	('WFASSIGNMENT', 'WORKORDER', 'WORKORDER', 'workorderid=:ownerid'),
	('ZZ_V_MOC_WFASSIGN', 'F_APPLYDEPT', 'F_DEPT', 'deptid=:f_applydept'),
	('ZZ_V_MOC_WFASSIGN', 'STATUSDESC', 'SYNONYMDOMAIN', 'domainid=''SRSTATUS'' and value=:status'),
	('ZZ_V_MOC_WFASSIGN', 'ASSIGN_PERSON', 'PERSON', 'personid=:assign_personid');

-- location and work-order web services
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('LOCATIONS', 'F_TYPE', 'SYNONYMDOMAIN', 'domainid=''LOCTYPE'' and value=:type'),
	('LOCATIONS', 'F_OWNERDEPT', 'F_DEPT', 'deptid=:f_ownerdept'),
	('LOCATIONS', 'STATUSDESC', 'SYNONYMDOMAIN', 'domainid=''LOCASSETSTATUS'' and value=:status'),
	('LOCATIONS', 'ZZ_AI_PLUG_STEP_CONFIG', 'ZZ_AI_PLUG_STEP_CONFIG', 'equipmentid=:location'),
	('LOCATIONS', 'DOCLINKS', 'DOCLINKS', 'ownertable=''LOCATIONS'' and ownerid=:locationsid'),
	('LOCATIONS', 'ASSET', 'ASSET', 'location=:location and siteid=:siteid'),
	('ASSETSPEC', 'ASSETATTRIBUTE', 'ASSETATTRIBUTE', 'assetattrid=:assetattrid and orgid=:orgid'),
	('WORKORDER', 'ZZ_GPS_HISTORY', 'ZZ_GPS_HISTORY', 'ownertable=''WORKORDER'' and ownerkey=:wonum'),
	('INSPFIELDRESULT', 'ZZ_AI_PLUG_STEP_RECORD', 'ZZ_AI_PLUG_STEP_RECORD', 'inspfieldresultid=:inspfieldresultid'),
	('INSPFIELDRESULT', 'DOCLINKS', 'DOCLINKS', 'ownertable=''INSPFIELDRESULT'' and ownerid=:inspfieldresultid');

-- location meters and their readings
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, PERSISTENT, MAXTYPE) VALUES
	('LOCATIONMETER', 'INSPECTOR', NULL, 0, 'ALN'), ('LOCATIONMETER', 'NEWREADING', NULL, 0, 'ALN'),
	('LOCATIONMETER', 'NEWREADINGDATE', NULL, 0, 'DATETIME');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('LOCATIONS', 'ACTIVELOCATIONMETER', 'LOCATIONMETER', 'location=:location and siteid=:siteid and active=1');

-- MOC control forms; the inputs of Excel reports, listed from the domains that MAXDOMAIN names
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('ZZ_MOC_CTR_FORM', 'cpc.app.zz.ZzMocCtrFormSet', 'ZZ_MOC_CTR_FORM', 1),
	('ZZ_TEMP_INPUTS', 'cpc.app.zz.ZzTempInputsSet', NULL, 0);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, DOMAINID, PERSISTENT, MAXTYPE) VALUES
	('ZZ_MOC_CTR_FORM', 'TICKETID', 'cpc.app.zz.FldZzMocCtrlFormTicketId', 'ZZ_MOCREQ', 1, NULL),
	('ZZ_MOC_CTR_FORM', 'REPORT_TYPE', 'cpc.app.zz.FldZzMocCtrlFromReportType', NULL, 1, NULL),
	('ZZ_TEMP_INPUTS', 'STATUS', NULL, NULL, 0, 'ALN');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ZZ_MOC_CTR_FORM', 'MOCREQ', 'SR', 'ticketid=:ticketid'),
	('ZZ_MOC_CTR_FORM', 'ZZ_MOC_COLL_RECORD', 'ZZ_MOC_COLL_RECORD', 'moc_ctr_regno=:moc_ctr_regno'),
	('MAXDOMAIN', 'MAXTABLEDOMAIN', 'MAXTABLEDOMAIN', 'domainid=:domainid');
INSERT INTO MAXTABLEDOMAIN (DOMAINID, OBJECTNAME, VALIDTNWHERECLAUSE, LISTWHERECLAUSE) VALUES
	('ZZ_MOCREQ', 'SR', 'ticketid=:ticketid', 'f_appname=''MOCRQ''');

-- spreadsheet import staging sets (no table behind them) and the actuals, assets, PMs, routes and locations they write
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('F_SERVRECTRANS_IMP_TMP', 'cpc.app.virtual.CustServRecTransImpSet', NULL, 0),
	('F_MATUSETRANS_IMP_TMP', 'cpc.app.virtual.CustMatUseTransImpSet', NULL, 0),
	('F_LABTRANS_IMP_TMP', 'cpc.app.virtual.CustLabTransImpSet', NULL, 0),
	('F_ASSETINSPRESULT_IMP_TMP', 'cpc.app.virtual.CustAssetInspResultImpSet', NULL, 0),
	('F_WO_IMP_TMP', 'cpc.app.virtual.CustWOImpSet', NULL, 0),
	('F_PM_IMP_TMP', 'cpc.app.virtual.CustPMImpSet', NULL, 0),
	('ZZ_ROUTE_IMP_TMP', 'cpc.app.virtual.CustRouteImpSet', NULL, 0),
	('ZZ_ROUTE_STOP_IMP_TMP', 'cpc.app.virtual.CustRouteStopImpSet', NULL, 0),
	('F_ASSET_IMP_TMP', 'cpc.app.virtual.CustAssetImpSet', NULL, 0),
	('F_ASSETSPEC_IMP_TMP', 'psdi.mbo.NonPersistentMboSet', NULL, 0),
	('F_AMSUBUNIT_IMP_TMP', 'psdi.mbo.NonPersistentMboSet', NULL, 0),
	('F_AMMI_IMP_TMP', 'psdi.mbo.NonPersistentMboSet', NULL, 0),
	('F_SPAREPART_IMP_TMP', 'psdi.mbo.NonPersistentMboSet', NULL, 0),
	('F_LOC_IMP_TMP', 'cpc.app.virtual.CustLocImpSet', NULL, 0),
	('F_LOC_SPEC_IMP_TMP', 'psdi.mbo.NonPersistentMboSet', NULL, 0),
	('ASSET', 'psdi.app.asset.AssetSet', 'ASSET', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, PERSISTENT, MAXTYPE) VALUES
	('F_SERVRECTRANS_IMP_TMP', 'F_CONTRACT', 0, 'ALN'), ('F_SERVRECTRANS_IMP_TMP', 'F_CONTRACTSEQ1', 0, 'ALN'),
	('F_SERVRECTRANS_IMP_TMP', 'F_CONTRACTSEQ2', 0, 'ALN'), ('F_SERVRECTRANS_IMP_TMP', 'QUANTITY', 0, 'ALN'),
	('F_SERVRECTRANS_IMP_TMP', 'F_UN', 0, 'ALN'), ('F_SERVRECTRANS_IMP_TMP', 'IMPSTATUS', 0, 'ALN'),
	('F_MATUSETRANS_IMP_TMP', 'ITEMNUM', 0, 'ALN'), ('F_MATUSETRANS_IMP_TMP', 'STORELOC', 0, 'ALN'),
	('F_MATUSETRANS_IMP_TMP', 'DESCRIPTION', 0, 'ALN'), ('F_MATUSETRANS_IMP_TMP', 'QUANTITY', 0, 'ALN'),
	('F_MATUSETRANS_IMP_TMP', 'IMPSTATUS', 0, 'ALN'),
	('F_LABTRANS_IMP_TMP', 'LABORCODE', 0, 'ALN'), ('F_LABTRANS_IMP_TMP', 'REGULARHRS', 0, 'ALN'),
	('F_LABTRANS_IMP_TMP', 'STARTDATE', 0, 'ALN'), ('F_LABTRANS_IMP_TMP', 'STARTTIME', 0, 'ALN'),
	('F_LABTRANS_IMP_TMP', 'FINISHTIME', 0, 'ALN'), ('F_LABTRANS_IMP_TMP', 'IMPSTATUS', 0, 'ALN'),
	('F_ASSETINSPRESULT_IMP_TMP', 'PROBLEMCODE', 0, 'ALN'), ('F_ASSETINSPRESULT_IMP_TMP', 'CAUSECODE', 0, 'ALN'),
	('F_ASSETINSPRESULT_IMP_TMP', 'REMEDYCODE', 0, 'ALN'), ('F_ASSETINSPRESULT_IMP_TMP', 'FAILMECHANISM', 0, 'ALN'),
	('F_ASSETINSPRESULT_IMP_TMP', 'ISO2', 0, 'ALN'), ('F_ASSETINSPRESULT_IMP_TMP', 'ISO3', 0, 'ALN'),
	('F_ASSETINSPRESULT_IMP_TMP', 'ISO4', 0, 'ALN'), ('F_ASSETINSPRESULT_IMP_TMP', 'ISO5', 0, 'ALN'),
	('F_ASSETINSPRESULT_IMP_TMP', 'F_INSPMETHOD', 0, 'ALN'), ('F_ASSETINSPRESULT_IMP_TMP', 'F_DAMAGETYPE', 0, 'ALN'),
	('F_ASSETINSPRESULT_IMP_TMP', 'IMPSTATUS', 0, 'ALN'),
	('F_WO_IMP_TMP', 'WONUM', 0, 'ALN'), ('F_WO_IMP_TMP', 'ASSETNUM_NEW', 0, 'ALN'), ('F_WO_IMP_TMP', 'ASSETNUM_MANUFACTURER_NEW', 0, 'ALN'),
	('F_WO_IMP_TMP', 'ASSETNUM_F_MFGMODEL_NEW', 0, 'ALN'), ('F_WO_IMP_TMP', 'IMPSTATUS', 0, 'ALN'),
	('F_PM_IMP_TMP', 'ACTTYPE', 0, 'ALN'), ('F_PM_IMP_TMP', 'PMNUM', 0, 'ALN'), ('F_PM_IMP_TMP', 'DESCRIPTION', 0, 'ALN'),
	('F_PM_IMP_TMP', 'ROUTE', 0, 'ALN'), ('F_PM_IMP_TMP', 'LOCATION', 0, 'ALN'), ('F_PM_IMP_TMP', 'ASSETNUM', 0, 'ALN'),
	('F_PM_IMP_TMP', 'F_OWNERDEPT', 0, 'ALN'), ('F_PM_IMP_TMP', 'F_COSTCENTER', 0, 'ALN'), ('F_PM_IMP_TMP', 'F_COSTNUM', 0, 'ALN'),
	('F_PM_IMP_TMP', 'F_TACASE', 0, 'ALN'), ('F_PM_IMP_TMP', 'JPNUM', 0, 'ALN'), ('F_PM_IMP_TMP', 'F_WORKTYPE', 0, 'ALN'),
	('F_PM_IMP_TMP', 'WOSTATUS', 0, 'ALN'), ('F_PM_IMP_TMP', 'F_CONFIRM', 0, 'ALN'), ('F_PM_IMP_TMP', 'F_DEPT', 0, 'ALN'),
	('F_PM_IMP_TMP', 'ZZ_CLASS', 0, 'ALN'), ('F_PM_IMP_TMP', 'F_PLANNER', 0, 'ALN'), ('F_PM_IMP_TMP', 'FREQUENCY', 0, 'ALN'),
	('F_PM_IMP_TMP', 'FREQUNIT', 0, 'ALN'), ('F_PM_IMP_TMP', 'USETARGETDATE', 0, 'ALN'), ('F_PM_IMP_TMP', 'NEXTDATE', 0, 'DATE'),
	('F_PM_IMP_TMP', 'EXTDATE', 0, 'DATE'), ('F_PM_IMP_TMP', 'UPLDESC', 0, 'ALN'), ('F_PM_IMP_TMP', 'UPLSTATUS', 0, 'ALN'),
	('F_PM_IMP_TMP', 'IMPSTATUS', 0, 'ALN'),
	('ZZ_ROUTE_IMP_TMP', 'ACTTYPE', 0, 'ALN'), ('ZZ_ROUTE_IMP_TMP', 'ROUTE', 0, 'ALN'), ('ZZ_ROUTE_IMP_TMP', 'DESCRIPTION', 0, 'ALN'),
	('ZZ_ROUTE_IMP_TMP', 'F_TACASE', 0, 'ALN'), ('ZZ_ROUTE_IMP_TMP', 'ROUTESTOPSBECOME', 0, 'ALN'), ('ZZ_ROUTE_IMP_TMP', 'UPLDESC', 0, 'ALN'),
	('ZZ_ROUTE_IMP_TMP', 'IMPSTATUS', 0, 'ALN'),
	('ZZ_ROUTE_STOP_IMP_TMP', 'ROUTE', 0, 'ALN'), ('ZZ_ROUTE_STOP_IMP_TMP', 'STOPSEQUENCE', 0, 'ALN'),
	('ZZ_ROUTE_STOP_IMP_TMP', 'LOCATION', 0, 'ALN'), ('ZZ_ROUTE_STOP_IMP_TMP', 'DESCRIPTION', 0, 'ALN'),
	('ZZ_ROUTE_STOP_IMP_TMP', 'ZZ_NOTE', 0, 'ALN'), ('ZZ_ROUTE_STOP_IMP_TMP', 'ZZ_SPEC', 0, 'ALN'),
	('ZZ_ROUTE_STOP_IMP_TMP', 'ZZ_ANNEAL', 0, 'YORN'), ('ZZ_ROUTE_STOP_IMP_TMP', 'ZZ_KWARM', 0, 'YORN'),
	('ZZ_ROUTE_STOP_IMP_TMP', 'ZZ_PAINT', 0, 'YORN'), ('ZZ_ROUTE_STOP_IMP_TMP', 'ZZ_SCAFFOLD', 0, 'YORN'),
	('F_ASSET_IMP_TMP', 'ACTIONTYP', 0, 'ALN'), ('F_ASSET_IMP_TMP', 'ASSETNUM', 0, 'ALN'), ('F_ASSET_IMP_TMP', 'DESCRIPTION', 0, 'ALN'),
	('F_ASSET_IMP_TMP', 'CLASSIFICATIONID', 0, 'ALN'), ('F_ASSET_IMP_TMP', 'LOCATION', 0, 'ALN'), ('F_ASSET_IMP_TMP', 'SERIALNUM', 0, 'ALN'),
	('F_ASSET_IMP_TMP', 'F_ASFA', 0, 'ALN'), ('F_ASSET_IMP_TMP', 'STATUS', 0, 'ALN'), ('F_ASSET_IMP_TMP', 'F_MEMO', 0, 'ALN'),
	('F_ASSET_IMP_TMP', 'VENDOR', 0, 'ALN'), ('F_ASSET_IMP_TMP', 'MANUFACTURER', 0, 'ALN'), ('F_ASSET_IMP_TMP', 'F_MFGMODEL', 0, 'ALN'),
	('F_ASSET_IMP_TMP', 'UPLSTATUS', 0, 'ALN'), ('F_ASSET_IMP_TMP', 'UPLDESC', 0, 'ALN'), ('F_ASSET_IMP_TMP', 'IMPSTATUS', 0, 'ALN'),
	('F_ASSETSPEC_IMP_TMP', 'ASSETNUM', 0, 'ALN'), ('F_ASSETSPEC_IMP_TMP', 'ASSETATTRID', 0, 'ALN'),
	('F_ASSETSPEC_IMP_TMP', 'ALNVALUE', 0, 'ALN'), ('F_ASSETSPEC_IMP_TMP', 'MEASUREUNITID', 0, 'ALN'),
	('F_AMSUBUNIT_IMP_TMP', 'ASSETNUM', 0, 'ALN'), ('F_AMSUBUNIT_IMP_TMP', 'SUBUNIT', 0, 'ALN'),
	('F_AMSUBUNIT_IMP_TMP', 'DESCRIPTION', 0, 'ALN'),
	('F_AMMI_IMP_TMP', 'ASSETNUM', 0, 'ALN'), ('F_AMMI_IMP_TMP', 'SUBUNIT', 0, 'ALN'), ('F_AMMI_IMP_TMP', 'MI', 0, 'ALN'),
	('F_AMMI_IMP_TMP', 'DESCRIPTION', 0, 'ALN'),
	('F_SPAREPART_IMP_TMP', 'ASSETNUM', 0, 'ALN'), ('F_SPAREPART_IMP_TMP', 'F_SUBUNIT', 0, 'ALN'), ('F_SPAREPART_IMP_TMP', 'F_MI', 0, 'ALN'),
	('F_SPAREPART_IMP_TMP', 'ITEMNUM', 0, 'ALN'), ('F_SPAREPART_IMP_TMP', 'DESCRIPTION', 0, 'ALN'),
	('F_SPAREPART_IMP_TMP', 'QUANTITY', 0, 'DECIMAL'),
	('F_LOC_IMP_TMP', 'ACTIONTYP', 0, 'ALN'), ('F_LOC_IMP_TMP', 'HIERARCHYPATH_OLD', 0, 'ALN'), ('F_LOC_IMP_TMP', 'HIERARCHYPATH', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'LOCATION', 0, 'ALN'), ('F_LOC_IMP_TMP', 'DESCRIPTION', 0, 'ALN'), ('F_LOC_IMP_TMP', 'STATUS', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'TYPE', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PARENT', 0, 'ALN'), ('F_LOC_IMP_TMP', 'F_BD_SUBUNIT', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'F_BD_MI', 0, 'ALN'), ('F_LOC_IMP_TMP', 'F_COSTCENTER', 0, 'ALN'), ('F_LOC_IMP_TMP', 'F_OWNERDEPT', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'F_ISCAL', 0, 'ALN'), ('F_LOC_IMP_TMP', 'LOCPRIORITY', 0, 'ALN'), ('F_LOC_IMP_TMP', 'F_CONSTRUCT', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'F_MACHNUM', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGLOCREFERENCE', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGPANDIDNUMBER', 0, 'ALN'), ('F_LOC_IMP_TMP', 'F_DRAWINGNO', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGISO14224IND', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGISO14224BUS', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGISO14224INSTN', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGISO14224PLANT', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGISO14224SEC', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGSOLOMONEQUIP', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGSOLOMONPLANT', 0, 'ALN'), ('F_LOC_IMP_TMP', 'F_SOLOTYPE', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGNORMALOPMODE', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGOPCATEGORY', 0, 'ALN'), ('F_LOC_IMP_TMP', 'F_HFT', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGPOLICYNUM', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGSAFETYCRIT', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGCOMCRIT', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGSAFECRIELEM', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGENVCRIT', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGFIREZONE', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGHAZAREACLASS', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGEXREGISTERED', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGACCESSREQ', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGOPMANUALREF', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGDRAWINGREF', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGHAZAREADWG', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGSLDNO', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGRISKTYPE', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'F_LOF', 0, 'ALN'), ('F_LOC_IMP_TMP', 'F_COF', 0, 'ALN'), ('F_LOC_IMP_TMP', 'F_RBI_RISK', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'F_RBIID', 0, 'ALN'), ('F_LOC_IMP_TMP', 'F_SIL_REQ', 0, 'ALN'), ('F_LOC_IMP_TMP', 'F_SIL_CALC', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGRBICODE', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGSAFINTEGLEV', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'PLUSGRISKASSESSED', 0, 'ALN'), ('F_LOC_IMP_TMP', 'PLUSGRISKASSESSNUM', 0, 'ALN'),
	('F_LOC_IMP_TMP', 'UPLSTATUS', 0, 'ALN'), ('F_LOC_IMP_TMP', 'UPLDESC', 0, 'ALN'), ('F_LOC_IMP_TMP', 'IMPSTATUS', 0, 'ALN'),
	('F_LOC_SPEC_IMP_TMP', 'ASSETATTRID', 0, 'ALN'), ('F_LOC_SPEC_IMP_TMP', 'ALNVALUE', 0, 'ALN'),
	('F_LOC_SPEC_IMP_TMP', 'MEASUREUNITID', 0, 'ALN');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('LABOR', 'LABORCRAFTRATE', 'LABORCRAFTRATE', 'laborcode=:laborcode and orgid=:orgid'),
	('ASSET', 'ASSETTRANS', 'ASSETTRANS', 'assetnum=:assetnum and siteid=:siteid'),
	('LOCATIONS', 'LOCHIERARCHY', 'LOCHIERARCHY', 'location=:location and siteid=:siteid'),
	('LOCATIONS', 'LOCATIONSSPEC', 'LOCATIONSPEC', 'location=:location and siteid=:siteid'),
	('LOCATIONS', 'LOCOPER', 'LOCOPER', 'location=:location and siteid=:siteid'),
	('ZZ_ROUTE_IMP_TMP', 'ZZ_ROUTE_STOP_IMP_TMP', 'ZZ_ROUTE_STOP_IMP_TMP', 'route=:route'),
	('F_ASSET_IMP_TMP', 'F_ASSETSPEC_IMP_TMP', 'F_ASSETSPEC_IMP_TMP', 'assetnum=:assetnum'),
	('F_ASSET_IMP_TMP', 'F_AMSUBUNIT_IMP_TMP', 'F_AMSUBUNIT_IMP_TMP', 'assetnum=:assetnum'),
	('F_AMSUBUNIT_IMP_TMP', 'F_AMMI_IMP_TMP', 'F_AMMI_IMP_TMP', 'assetnum=:assetnum and subunit=:subunit'),
	('F_AMMI_IMP_TMP', 'F_SPAREPART_IMP_TMP', 'F_SPAREPART_IMP_TMP', 'assetnum=:assetnum and f_subunit=:subunit and f_mi=:mi'),
	('F_LOC_IMP_TMP', 'F_LOC_SPEC_IMP_TMP', 'F_LOC_SPEC_IMP_TMP', '');

-- HAZOP records with their cascading deletes, risks and LOPA
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('ZZ_HAZOP_REC_NODE', 'cpc.app.pha.ZzHazopRecNodeSet', 'ZZ_HAZOP_REC_NODE', 1),
	('ZZ_HAZOP_REC_FAILURE', 'cpc.app.pha.ZzHazopRecFailureSet', 'ZZ_HAZOP_REC_FAILURE', 1),
	('ZZ_HAZOP_REC_CAUSE', 'cpc.app.pha.ZzHazopRecCauseSet', 'ZZ_HAZOP_REC_CAUSE', 1),
	('ZZ_HAZOP_REC_IMPACT', 'cpc.app.pha.ZzHazopRecImpactSet', 'ZZ_HAZOP_REC_IMPACT', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, PERSISTENT, MAXTYPE) VALUES
	('ZZ_HAZOP_REC_LOPA', 'PROBABILITY', 'cpc.app.pha.FldZzLopaVal', 1, NULL),
	('ZZ_HAZOP_REC_LOPA', 'FACTOR_PTR', 'cpc.app.pha.FldZzLopaVal', 1, NULL),
	('ZZ_HAZOP_REC_LOPA', 'FACTOR_PP', 'cpc.app.pha.FldZzLopaVal', 1, NULL),
	('ZZ_HAZOP_REC_LOPA', 'FACTOR_P1', 'cpc.app.pha.FldZzLopaVal', 1, NULL),
	('ZZ_HAZOP_REC_LOPA', 'GENERAL_DESIGN_VAL', 'cpc.app.pha.FldZzLopaVal', 1, NULL),
	('ZZ_HAZOP_REC_LOPA', 'BPCS_VAL', 'cpc.app.pha.FldZzLopaVal', 1, NULL),
	('ZZ_HAZOP_REC_LOPA', 'ALARM_VAL', 'cpc.app.pha.FldZzLopaVal', 1, NULL),
	('ZZ_HAZOP_REC_LOPA', 'MITIGATION_VAL', 'cpc.app.pha.FldZzLopaVal', 1, NULL),
	('ZZ_HAZOP_REC_LOPA', 'IPL_VAL', 'cpc.app.pha.FldZzLopaVal', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'IMPACT_E_SEVERITY', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'IMPACT_E_OCCURRENCE', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'IMPACT_P_SEVERITY', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'IMPACT_P_OCCURRENCE', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'IMPACT_S_SEVERITY', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'IMPACT_S_OCCURRENCE', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'ACTION_E_SEVERITY', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'ACTION_E_OCCURRENCE', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'ACTION_P_SEVERITY', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'ACTION_P_OCCURRENCE', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'ACTION_S_SEVERITY', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_IMPACT', 'ACTION_S_OCCURRENCE', 'cpc.app.pha.FldZzPhaSafetyRisk', 1, NULL),
	('ZZ_HAZOP_REC_FAILURE', 'FAILURE_DESC', 'cpc.app.pha.FldZzPhaNodeFailureDesc', 0, 'ALN'),
	('ZZ_HAZOP_REC_CAUSE', 'CAUSE_DESC', 'cpc.app.pha.FldZzPhaFailureCauseDesc', 0, 'ALN');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ZZ_HAZOP_REC_NODE', 'ZZ_HAZOP_REC_FAILURE', 'ZZ_HAZOP_REC_FAILURE', 'zz_hazop_rec_nodeid=:zz_hazop_rec_nodeid'),
	('ZZ_HAZOP_REC_FAILURE', 'ZZ_HAZOP_REC_CAUSE', 'ZZ_HAZOP_REC_CAUSE', 'zz_hazop_rec_failureid=:zz_hazop_rec_failureid'),
	('ZZ_HAZOP_REC_CAUSE', 'ZZ_HAZOP_REC_IMPACT', 'ZZ_HAZOP_REC_IMPACT', 'zz_hazop_rec_causeid=:zz_hazop_rec_causeid'),
	('ZZ_HAZOP_REC_IMPACT', 'ZZ_HAZOP_REC_LOPA', 'ZZ_HAZOP_REC_LOPA', 'zz_hazop_rec_impactid=:zz_hazop_rec_impactid'),
	('ZZ_HAZOP_REC_FAILURE', 'ZZ_HAZOP_GUIDEWORD', 'ZZ_HAZOP_GUIDEWORD', 'guideword=:guideword'),
	('ZZ_HAZOP_REC_CAUSE', 'ZZ_HAZOP_CAUSE', 'ZZ_HAZOP_CAUSE', 'cause=:cause');

-- accident investigations; whole numbers listed as values (INTGENERATOR)
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('ZZ_ACCIDENTINVEST', 'cpc.app.accident.ZzAccidentInvestSet', 'ZZ_ACCIDENTINVEST', 1),
	('INTGENERATOR', 'psdi.mbo.NonPersistentMboSet', NULL, 0);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, PERSISTENT, MAXTYPE) VALUES
	('ZZ_ACCIDENTINVEST', 'CONVENER', 'cpc.app.accident.FldAccidentInvestConvener', 1, NULL),
	('ZZ_ACCIDENTINVEST', 'CURRENT_VERSION', 'cpc.app.accident.FldAccidentInvestCurrentVersion', 1, NULL),
	('ZZ_ACCI_ANALYSIS', 'IS_BARRIER_FAILURE', 'cpc.app.accident.FldAcciAnalysisBarrier', 1, NULL),
	('ZZ_ACCI_ANALYSIS', 'IS_BOW_TIE', 'cpc.app.accident.FldAcciAnalysisBarrier', 1, NULL),
	('ZZ_ACCI_ANALYSIS', 'IS_TRIPOD', 'cpc.app.accident.FldAcciAnalysisBarrier', 1, NULL),
	('ZZ_ACCI_ANALYSIS', 'IS_LT_WTA', 'cpc.app.accident.FldAcciAnalysisLogicTree', 1, NULL),
	('ZZ_ACCI_ANALYSIS', 'IS_LT_FTA', 'cpc.app.accident.FldAcciAnalysisLogicTree', 1, NULL),
	('ZZ_ACCI_ANALYSIS', 'IS_LT_ETA', 'cpc.app.accident.FldAcciAnalysisLogicTree', 1, NULL),
	('ZZ_ACCI_TEAM', 'PERSONID', 'cpc.app.accident.FldAcciInvestTeamPersonid', 1, NULL),
	('ZZ_ACCI_ROOTCAUSE', 'PSMUNIT', 'cpc.app.accident.FldAcciRootCausePsmUnit', 1, NULL),
	('ZZ_ACCI_ROOTCAUSE', 'PSMUNIT_DISPLAY', 'cpc.app.accident.FldAcciRootCausePsmUnitDisplay', 0, 'ALN'),
	('INTGENERATOR', 'VALUE', NULL, 0, 'ALN'), ('INTGENERATOR', 'DESCRIPTION', NULL, 0, 'ALN');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ZZ_ACCIDENTINVEST', 'ZZ_ACCI_ANALYSIS', 'ZZ_ACCI_ANALYSIS', 'zz_accidentinvestid=:zz_accidentinvestid'),
	('ZZ_ACCIDENTINVEST', 'ZZ_ACCI_TEAM', 'ZZ_ACCI_TEAM', 'zz_accidentinvestid=:zz_accidentinvestid'),
	('ZZ_ACCIDENTINVEST', 'ZZ_ACCI_ROOTCAUSE', 'ZZ_ACCI_ROOTCAUSE', 'zz_accidentinvestid=:zz_accidentinvestid');
INSERT INTO MAXTABLEDOMAIN (DOMAINID, OBJECTNAME, VALIDTNWHERECLAUSE, LISTWHERECLAUSE) VALUES
	('ZZ_PERSON_PLANT', 'PERSON', 'personid=:convener', 'status=''ACTIVE'' and department in (''廠長'', ''副廠長'')'),
	('ZZ_PERSON_MNG', 'PERSON', 'personid=:convener', 'status=''ACTIVE'' and department in (''經理'', ''工場長'', ''課長'')');

-- MOC requests: countersign groups (by plant), duty items, approver chain, closing checklist, closure form, risk assessment
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('ZZ_MOC_CLOSE_CHECKLIST', 'cpc.app.moc.ZzMocCloseChecklistSet', 'ZZ_MOC_CLOSE_CHECKLIST', 1),
	('ZZ_MOC_CLOSURE_FORM', 'cpc.app.moc.ZzMocClosureFormSet', 'ZZ_MOC_CLOSURE_FORM', 1),
	('ZZ_MOC_RISK_ASSESSMENT_V2', 'cpc.app.moc.ZzMocRiskAssessmentV2Set', 'ZZ_MOC_RISK_ASSESSMENT_V2', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, DEFAULTVALUE, PERSISTENT, MAXTYPE) VALUES
	('SR', 'ZZ_EXPIRATIONDAYS', 'cpc.app.moc.Fld_ZzExpirationDays', NULL, 0, 'INTEGER'),
	('SR', 'ZZ_EXPIRATIONMSG', 'cpc.app.moc.Fld_ZzExpirationMsg', NULL, 0, 'ALN'),
	('SR', 'ZZ_WFASSIGNMENTDAYS', 'cpc.app.moc.Fld_ZzWfassignmentdays', NULL, 0, 'INTEGER'),
	('WFASSIGNMENT', 'ZZ_DIFFDAYS', 'cpc.app.moc.FldWfAssignDiffDays', NULL, 0, 'INTEGER'),
	('WFASSIGNMENT', 'STARTDATE', NULL, '&SYSDATE&', 1, NULL),
	('F_DEPT', 'DEPT_PLANNER', 'cpc.app.moc.FldDeptPlanner', NULL, 1, NULL),
	('ZZ_MOC_COLL_RECORD', 'F_DEPT', 'cpc.app.moc.Fld_ZzMocCollRecord_Dept', NULL, 1, NULL),
	('ZZ_MOC_COLL_RECORD', 'F_PLANNER', 'cpc.app.moc.Fld_ZzMocCollRecord_Planner', NULL, 1, NULL),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_6_1', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_6_x', NULL, 1, NULL),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_6_2', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_6_x', NULL, 1, NULL),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_6_3', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_6_x', NULL, 1, NULL),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_6_4', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_6_x', NULL, 1, NULL),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_7_1', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_6_x', NULL, 1, NULL),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_7_2', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_6_x', NULL, 1, NULL),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_7_3', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_6_x', NULL, 1, NULL),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_7_4', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_6_x', NULL, 1, NULL),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_1_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_2_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_3_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_4_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_5_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_6_1_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_6_2_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_6_3_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_6_4_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_7_1_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_7_2_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_7_3_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_7_4_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CTR_EXE_ITEM', 'ITEM_8_PERSON_COUNT', 'cpc.app.moc.Fld_ZzMocCtrExe_Item_x_PersonCount', NULL, 0, 'INTEGER'),
	('ZZ_MOC_CLOSE_CHECKLIST', 'ELC_ITEM_1', 'cpc.app.moc.FldMocCloseChecklistItemDesc', NULL, 1, NULL),
	('ZZ_MOC_CLOSE_CHECKLIST', 'ELC_ITEM_2', 'cpc.app.moc.FldMocCloseChecklistItemDesc', NULL, 1, NULL),
	('ZZ_MOC_CLOSE_CHECKLIST', 'ELC_ITEM_6', 'cpc.app.moc.FldMocCloseChecklistItemDesc', NULL, 1, NULL),
	('ZZ_MOC_CLOSE_CHECKLIST', 'ELC_ITEM_7', 'cpc.app.moc.FldMocCloseChecklistItemDesc', NULL, 1, NULL),
	('ZZ_MOC_CLOSE_CHECKLIST', 'GNL_ITEM_3', 'cpc.app.moc.FldMocCloseChecklistItemDesc', NULL, 1, NULL),
	('ZZ_MOC_CLOSE_CHECKLIST', 'GNL_ITEM_4', 'cpc.app.moc.FldMocCloseChecklistItemDesc', NULL, 1, NULL),
	('ZZ_MOC_CLOSE_CHECKLIST', 'GNL_ITEM_4A', 'cpc.app.moc.FldMocCloseChecklistItemDesc', NULL, 1, NULL),
	('ZZ_MOC_CLOSE_CHECKLIST', 'GNL_ITEM_6', 'cpc.app.moc.FldMocCloseChecklistItemDesc', NULL, 1, NULL),
	('ZZ_MOC_CLOSURE_FORM', 'CREATEBY', NULL, '&USERNAME&', 1, NULL);
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('SR', 'ZZ_MOC_COLL_RECORD', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid'),
	('SR', 'ZZ_MOC_COLL_RECORD_A', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''A'''),
	('SR', 'ZZ_MOC_COLL_RECORD_B', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''B'''),
	('SR', 'ZZ_MOC_COLL_RECORD_C', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''C'''),
	('SR', 'ZZ_MOC_COLL_RECORD_D', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''D'''),
	('SR', 'ZZ_MOC_COLL_RECORD_E', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''E'''),
	('SR', 'ZZ_MOC_COLL_RECORD_F', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''F'''),
	('SR', 'ZZ_MOC_COLL_RECORD_G', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''G'''),
	('SR', 'ZZ_MOC_COLL_RECORD_H', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''H'''),
	('SR', 'ZZ_MOC_COLL_RECORD_1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''1'''),
	('SR', 'ZZ_MOC_COLL_RECORD_2', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''2'''),
	('SR', 'ZZ_MOC_COLL_RECORD_3', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''3'''),
	('SR', 'ZZ_MOC_COLL_RECORD_4', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''4'''),
	('SR', 'ZZ_MOC_COLL_RECORD_A_GRP1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''A'' and f_plant=''7100'''),
	('SR', 'ZZ_MOC_COLL_RECORD_A_GRP0', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''A'' and (f_plant<>''7100'' or f_plant is null)'),
	('SR', 'ZZ_MOC_COLL_RECORD_B_GRP1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''B'' and f_plant=''8L00'''),
	('SR', 'ZZ_MOC_COLL_RECORD_B_GRP0', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''B'' and (f_plant<>''8L00'' or f_plant is null)'),
	('SR', 'ZZ_MOC_COLL_RECORD_C_GRP1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''C'' and f_plant=''8I00'''),
	('SR', 'ZZ_MOC_COLL_RECORD_C_GRP0', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''C'' and (f_plant<>''8I00'' or f_plant is null)'),
	('SR', 'ZZ_MOC_COLL_RECORD_D_GRP1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''D'' and f_plant=''8J00'''),
	('SR', 'ZZ_MOC_COLL_RECORD_D_GRP0', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''D'' and (f_plant<>''8J00'' or f_plant is null)'),
	('SR', 'ZZ_MOC_COLL_RECORD_E_GRP1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''E'' and f_plant=''8Q00'''),
	('SR', 'ZZ_MOC_COLL_RECORD_E_GRP0', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''E'' and (f_plant<>''8Q00'' or f_plant is null)'),
	('SR', 'ZZ_MOC_COLL_RECORD_G_GRP1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''G'' and f_plant=''7700'''),
	('SR', 'ZZ_MOC_COLL_RECORD_G_GRP0', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''G'' and (f_plant<>''7700'' or f_plant is null)'),
	('SR', 'ZZ_MOC_COLL_RECORD_H_GRP1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''H'' and f_plant=''8R00'''),
	('SR', 'ZZ_MOC_COLL_RECORD_H_GRP0', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''H'' and (f_plant<>''8R00'' or f_plant is null)'),
	('SR', 'ZZ_MOC_COLL_RECORD_1_GRP1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''1'' and f_plant=''7800'''),
	('SR', 'ZZ_MOC_COLL_RECORD_1_GRP0', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''1'' and (f_plant<>''7800'' or f_plant is null)'),
	('SR', 'ZZ_MOC_COLL_RECORD_2_GRP1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''2'' and f_plant=''7900'''),
	('SR', 'ZZ_MOC_COLL_RECORD_2_GRP0', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''2'' and (f_plant<>''7900'' or f_plant is null)'),
	('SR', 'ZZ_MOC_COLL_RECORD_3_GRP1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''3'' and f_plant=''7300'''),
	('SR', 'ZZ_MOC_COLL_RECORD_3_GRP0', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''3'' and (f_plant<>''7300'' or f_plant is null)'),
	('SR', 'ZZ_MOC_COLL_RECORD_4_GRP1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''4'' and f_plant=''7070'''),
	('SR', 'ZZ_MOC_COLL_RECORD_4_GRP0', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''4'' and (f_plant<>''7070'' or f_plant is null)'),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''z'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_2', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''y'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_3', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''x'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_4', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''w'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_5', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''v'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_6_1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''u1'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_6_2', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''u2'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_6_3', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''u3'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_6_4', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''u4'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_7_1', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''t1'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_7_2', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''t2'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_7_3', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''t3'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_7_4', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''t4'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_8', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''m'''),
	('SR', 'ZZ_MOC_COLL_RECORD_DU_10', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=''k'''),
	('SR', 'ZZ_MOC_COLL_RECORD_ECP', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=:zz_moc_critem'),
	('SR', 'ZZ_MOC_COLL_RECORD_ECP_NEW_TEMP', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=:zz_moc_critem and is_current=1'),
	('SR', 'ZZ_MOC_COLL_RECORD_ECP_NEW', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=:zz_moc_critem and status=''NEW'' and rec_date is null'),
	('SR', 'ZZ_MOC_COLL_RECORD_ECP_OTH_DONE', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=:zz_moc_critem and status not in (''NEW'',''ASGN'',''FNSH'',''BYPASS'')'),
	('SR', 'ZZ_MOC_COLL_RECORD_ECP_NEW_RTN', 'ZZ_MOC_COLL_RECORD', 'ticketid=:ticketid and critem=:zz_moc_critem and status=''ASGN'''),
	('SR', 'ZZ_MOC_COLL_RECORD_ECP_NEXT', 'ZZ_MOC_COLL_RECORD', 'zz_moc_coll_recordid=(select min(zz_moc_coll_recordid) from zz_moc_coll_record where ticketid=:ticketid and status=''NEW'' and critem in (''A'',''B'',''C'',''D'',''E'',''F'',''G'',''H'',''1'',''2'',''3'',''4''))'),
	('SR', 'ZZ_MOC_CTR_EXE_ITEM', 'ZZ_MOC_CTR_EXE_ITEM', 'ticketid=:ticketid'),
	('SR', 'ZZ_MOC_OWNER', 'PERSON', 'personid=:zz_moc_owner'),
	('SR', 'ZZ_MOC_OWNER_P2', 'PERSON', 'personid=:zz_moc_owner_p2'),
	('SR', 'ZZ_MOC_OWNER_P3', 'PERSON', 'personid=:zz_moc_owner_p3'),
	('SR', 'ZZ_MOC_SUPERVISOR', 'PERSON', 'personid=:zz_moc_supervisor'),
	('SR', 'ZZ_MOC_SUPERVISOR_P2', 'PERSON', 'personid=:zz_moc_supervisor_p2'),
	('SR', 'F_APPLYDEPT', 'F_DEPT', 'deptid=:f_applydept'),
	('SR', 'ZZ_ORIG_SR', 'SR', 'ticketid=:origrecordid'),
	('SR', 'RELATEDWO_CPCT', 'RELATEDRECORD', 'recordkey=:ticketid and class=:class and relatedrecclass=''WORKORDER'''),
	('RELATEDRECORD', 'RELATEDRECWO', 'WORKORDER', 'wonum=:relatedreckey and siteid=:relatedrecsiteid'),
	('ZZ_MOC_CTR_EXE_ITEM', 'MOCREQ', 'SR', 'ticketid=:ticketid'),
	('ZZ_MOC_COLL_RECORD', 'F_PLANNER', 'PERSON', 'personid=:f_planner'),
	('ZZ_MOC_COLL_RECORD', 'F_DEPT', 'F_DEPT', 'deptid=:f_dept');
INSERT INTO ACTION (ACTION, OBJECTNAME, TYPE, VALUE) VALUES
	('ASSIGNMOCNUM', 'SR', 'CUSTOM', 'cpc.app.moc.FwAct_AssignMocNum'),
	('MOCINSERTDEFAULT', 'SR', 'CUSTOM', 'cpc.app.moc.FwAct_MocInsertWithDefault'),
	('CTREXEDEFPLANNER', 'SR', 'CUSTOM', 'cpc.app.moc.FwAct_CtrExeDefaultPlanner'),
	('CALCPRECOMPDATE', 'SR', 'CUSTOM', 'cpc.app.moc.FwAct_CalcPreCompleteDate'),
	('MOCLEAKCHGPM', 'SR', 'CUSTOM', 'cpc.app.moc.FwAct_MocLeakChgPm'),
	('LKRCOMPDELLINE', 'SR', 'CUSTOM', 'cpc.app.moc.FwAct_LkrCompDelRegionLine'),
	('MOCCOLLMNGSBMTMSG', 'SR', 'CUSTOM', 'cpc.app.moc.FwAct_MocCollMngSbmtMsg'),
	('MOCCOLLRETURNMSG', 'SR', 'CUSTOM', 'cpc.app.moc.FwAct_MocCollReturnMsg'),
	('MOCCOLLFINISHGRP0', 'SR', 'CUSTOM', 'cpc.app.moc.FwAct_MocCollRecFinishGroup0'),
	('MOCCOLLFINISHGRP1', 'SR', 'CUSTOM', 'cpc.app.moc.FwAct_MocCollRecFinishGroup1'),
	('ASSIGNCOLLPARENT', 'SR', 'CUSTOM', 'cpc.app.moc.FwAct_AssignMocCollRecParent'),
	('SETCTREXESTATUS', 'SR', 'CUSTOM', 'cpc.app.moc.WfSetCtrExeStatus'),
	('MOCMAILNOTIFY', 'SR', 'CUSTOM', 'cpc.app.moc.WfMailNotify'),
	('MOCCTRSETEXTDATE', 'ZZ_MOC_CTR_FORM', 'CUSTOM', 'cpc.app.moc.FwAct_MocCtrSetExtDate');

-- cron tasks
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, DEFAULTVALUE, AUTOKEYNAME, PERSISTENT, MAXTYPE) VALUES
	('INSPECTIONRESULT', 'RESULTNUM', NULL, '&AUTOKEY&', 'RESULTNUM', 1, NULL),
	('PERSON', 'ZZ_INSP_NTFY_CNT', NULL, NULL, NULL, 0, 'INTEGER'),
	('PERSON', 'NP_STATUSMEMO', NULL, NULL, NULL, 0, 'ALN');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('SR', 'WFASSIGNMENT', 'WFASSIGNMENT', 'ownertable=''SR'' and ownerid=:ticketuid and assignstatus=''ACTIVE'''),
	('SR', 'ZZ_LEAKJP', 'ZZ_LEAKJP', 'ticketid=:ticketid');
