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

-- people: their MOC assignments and the inspection work orders waiting on them
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT) VALUES
	('PERSON', 'cpc.app.person.CustPersonSet', 'PERSON', 1);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, CLASSNAME, PERSISTENT, MAXTYPE) VALUES
	('PERSON', 'ZZ_MOCPLANTHTML', 'cpc.app.person.FldPersonZzMocPlantHtml', 0, 'LONGALN'),
	('PERSON', 'ZZ_INSPNTFYCNT', 'cpc.app.person.Fld_ZzInspntfycnt', 0, 'INTEGER'),
	('PERSON', 'WASSIGN', NULL, 0, 'INTEGER'), ('PERSON', 'WREVIEW', NULL, 0, 'INTEGER'), ('PERSON', 'WSUPPER', NULL, 0, 'INTEGER');
INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES
	('PERSON', 'ZZ_V_MOC_WFASSIGN', 'ZZ_V_MOC_WFASSIGN', 'assign_personid=:personid'),
	('PERSON', 'ZZ_WFASSIGNMENT', 'WFASSIGNMENT', 'assigncode=:personid and assignstatus=''ACTIVE'' and ownertable=''WORKORDER'''),
	('WFASSIGNMENT', 'WORKORDER', 'WORKORDER', 'workorderid=:ownerid'),
	('ZZ_V_MOC_WFASSIGN', 'F_APPLYDEPT', 'F_DEPT', 'deptid=:f_applydept'),
	('ZZ_V_MOC_WFASSIGN', 'STATUSDESC', 'SYNONYMDOMAIN', 'domainid=''SRSTATUS'' and value=:status'),
	('ZZ_V_MOC_WFASSIGN', 'ASSIGN_PERSON', 'PERSON', 'personid=:assign_personid');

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
	('WORKORDER', 'F_SHOWACTUALSERVICE', 'SERVRECTRANS', 'refwo=:wonum and siteid=:siteid'),
	('WORKORDER', 'SHOWACTUALLABOR', 'LABTRANS', 'refwo=:wonum and siteid=:siteid'),
	('WORKORDER', 'F_ASSETSTATUS', 'F_ASSETSTATUS', 'wonum=:wonum and siteid=:siteid'),
	('WORKORDER', 'F_INSPRESULT', 'F_INSPRESULT', 'wonum=:wonum and siteid=:siteid'),
	('WORKORDER', 'ASSET', 'ASSET', 'assetnum=:assetnum and siteid=:siteid'),
	('LABOR', 'LABORCRAFTRATE', 'LABORCRAFTRATE', 'laborcode=:laborcode and orgid=:orgid'),
	('ASSET', 'ASSETSPEC', 'ASSETSPEC', 'assetnum=:assetnum and siteid=:siteid'),
	('ASSET', 'ASSETTRANS', 'ASSETTRANS', 'assetnum=:assetnum and siteid=:siteid'),
	('F_AMMI', 'F_SPAREPART', 'SPAREPART', 'f_ammiid=:f_ammiid'),
	('ROUTES', 'ROUTE_STOP', 'ROUTE_STOP', 'route=:route and siteid=:siteid'),
	('LOCATIONS', 'LOCHIERARCHY', 'LOCHIERARCHY', 'location=:location and siteid=:siteid'),
	('LOCATIONS', 'LOCATIONSSPEC', 'LOCATIONSPEC', 'location=:location and siteid=:siteid'),
	('LOCATIONS', 'LOCOPER', 'LOCOPER', 'location=:location and siteid=:siteid'),
	('ZZ_ROUTE_IMP_TMP', 'ZZ_ROUTE_STOP_IMP_TMP', 'ZZ_ROUTE_STOP_IMP_TMP', 'route=:route'),
	('F_ASSET_IMP_TMP', 'F_ASSETSPEC_IMP_TMP', 'F_ASSETSPEC_IMP_TMP', 'assetnum=:assetnum'),
	('F_ASSET_IMP_TMP', 'F_AMSUBUNIT_IMP_TMP', 'F_AMSUBUNIT_IMP_TMP', 'assetnum=:assetnum'),
	('F_AMSUBUNIT_IMP_TMP', 'F_AMMI_IMP_TMP', 'F_AMMI_IMP_TMP', 'assetnum=:assetnum and subunit=:subunit'),
	('F_AMMI_IMP_TMP', 'F_SPAREPART_IMP_TMP', 'F_SPAREPART_IMP_TMP', 'assetnum=:assetnum and f_subunit=:subunit and f_mi=:mi'),
	('F_LOC_IMP_TMP', 'F_LOC_SPEC_IMP_TMP', 'F_LOC_SPEC_IMP_TMP', '');
