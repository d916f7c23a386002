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
