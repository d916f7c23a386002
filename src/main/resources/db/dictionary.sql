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

-- host objects with the host's own classes
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('WORKORDER', 'psdi.app.workorder.WOSet', 'WORKORDER', 1),
	('WFINSTANCE', 'psdi.workflow.WFInstanceSet', 'WFINSTANCE', 1),
	('WFASSIGNMENT', 'psdi.workflow.WFAssignmentSet', 'WFASSIGNMENT', 1);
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
	('SR', 'PROBLEMCODE', NULL, NULL, NULL, 1, NULL, '問題代碼');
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
	('PURCHVIEW', 'cpc.app.f_contract.CustPurchViewSet', 'PURCHVIEW', 1),
	('ZZ_AIPLUG_STEPCONFIG', 'cpc.app.extra.adat.ZzAiPlugStepConfigSet', 'ZZ_AIPLUG_STEPCONFIG', 1);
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
	('ZZ_AIPLUG_STEPCONFIG', 'GAUGE_SELECTOR', 'cpc.app.extra.adat.FldZzAiPlugStepConfigGaugeSelector', 1, NULL),
	('ZZ_AIPLUG_STEPCONFIG', 'RANGE_SPEC', 'cpc.app.extra.adat.FldZzAiPlugStepConfigRangeSpec', 1, NULL);
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ASSET', 'F_AMSUBUNIT', 'F_AMSUBUNIT', 'assetnum=:assetnum and siteid=:siteid'),
	('F_AMSUBUNIT', 'ASSET', 'ASSET', 'assetnum=:assetnum and siteid=:siteid'),
	('F_AMSUBUNIT', 'F_AMMI', 'F_AMMI', 'assetnum=:assetnum and subunit=:subunit'),
	('PURCHVIEW', 'CONTRACTAUTH', 'CONTRACTAUTH', 'contractnum=:contractnum and revisionnum=:revisionnum and orgid=:orgid');

-- Excel reports and layouts
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('ZZ_JSON_EXCEL', 'cpc.app.excel.ZzJsonExcelSet', 'ZZ_JSON_EXCEL', 1),
	('ZZ_TEMP_INPUTS', NULL, NULL, 0);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, DOMAINID, PERSISTENT, MAXTYPE, TITLE) VALUES
	('ZZ_TEMP_INPUTS', 'SITEID', NULL, NULL, 0, 'UPPER', '廠'),
	('ZZ_TEMP_INPUTS', 'LOCATION', NULL, NULL, 0, 'UPPER', '位置'),
	('ZZ_TEMP_INPUTS', 'STARTDATE', NULL, NULL, 0, 'DATE', '起日'),
	('ZZ_TEMP_INPUTS', 'ENDDATE', NULL, NULL, 0, 'DATE', '迄日'),
	('LOCATIONS', 'F_RBI_RISK', NULL, NULL, 0, 'ALN', 'RBI風險等級'),
	('LOCATIONS', 'F_SIL_CALC', NULL, NULL, 0, 'ALN', 'SIL等級'),
	('HAZARD', 'ZZ_MATERIAL_STATUS', NULL, 'ZZ_MATERIAL_STATUS', 1, NULL, '物質狀態'),
	('ZZ_CORROSIVE_CIRCUIT', 'CC_ID', NULL, NULL, 1, NULL, '腐蝕迴路編號');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('ZZ_JSON_EXCEL', 'ZZ_TEMP_INPUTS', 'ZZ_TEMP_INPUTS', NULL);
INSERT INTO ALNDOMAIN (DOMAINID, VALUE, DESCRIPTION) VALUES
	('ZZ_MATERIAL_STATUS', '固體', '固體'), ('ZZ_MATERIAL_STATUS', '液體', '液體'), ('ZZ_MATERIAL_STATUS', '氣體', '氣體');
