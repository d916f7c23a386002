/*
 * Extends the location record with derived risk flags and a safety classification that are worked
 * out when the record is initialised and again before each save. calcVirtualField turns raw
 * ratings into boolean ZZ_ flags: RBI, API 570 category, RCM risk type, SIL, and the PHA and FMECA
 * severities and risk scores. checkCriticalEquipment and checkSafetyCriticalElement read those
 * flags to set the safety, environment and production criticality fields and the safety element
 * grade. calcSceKeyCount then tallies the flags into ZZ_SCE_KEY_COUNT. Each later step reads only
 * values that the earlier steps wrote, so their order matters.
 */
package cpc.app.location;

import com.ibm.ism.content.mriu.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.plusg.app.location.PlusGLocation;
import psdi.util.MXException;

public class CustLocation extends  PlusGLocation {

	public CustLocation(MboSet mboSet) throws MXException, RemoteException {
		super(mboSet);
	}
	
	 /**
	  * Computes the flags when the record is initialised, so they match the current raw ratings
	  * before any edit. Because init may only throw MXException, a RemoteException is wrapped in
	  * an anonymous MXException subclass, while an MXException passes through unchanged.
	  */
	 public void init() throws MXException {
        super.init();
        try {
        	calcVirtualField(); 					//计算部分运行时虚拟字段值，更新时保存数据
        }
        catch(RemoteException re) {
        	throw new MXException("[Exception]","CustLocation init ERROR",re) {
				private static final long serialVersionUID = 1L;};
        }
        catch(MXException mxe) {
             throw mxe;
        }
    }
	
	/**
	 * Recomputes everything before super.save, so the stored flags, criticality fields and count
	 * match the ratings as edited. Reordering the calls would let a later step read flags left
	 * over from before this save.
	 */
	public void save() throws MXException, RemoteException {
		System.out.println("### CustLocation.save()");
		
		//保存时计算虚拟字段值
		calcVirtualField(); 					//计算部分运行时虚拟字段值，更新时保存数据
		checkCriticalEquipment();
		// This may set PLUSGSAFETYCRIT on top of checkCriticalEquipment; with no SCE condition its result stays.
		checkSafetyCriticalElement();			//安全关键件自动判断是否为SCEKey
		// The count reads flags written by the three calls above, so it must stay after them.
		int count = calcSceKeyCount();			//安全关键件SCEKey自动计算
		setValue("ZZ_SCE_KEY_COUNT", count, 11L);
		
		super.save();
	}
	
	/**
	 * Each block writes its flag on every call, true or false, so a rating that is cleared or
	 * lowered also clears its flag. For example, F_RBI_RISK "MH" sets ZZ_SCE_ISRBIRISK true, while
	 * "M" or empty sets it false.
	 */
	private void calcVirtualField() throws RemoteException, MXException {
		
		//Table RBI等级为H或MH，则SCE SCREEN项“Maintainance Strategies ”状态为“Rbi Risk”。
		String fRbiRisk = getString("F_RBI_RISK");
		if(!StringUtil.isEmpty(fRbiRisk) && ("H".equals(fRbiRisk) || "MH".equals(fRbiRisk))) {
			setValue("ZZ_SCE_ISRBIRISK", true, 11L);
		} else {
			setValue("ZZ_SCE_ISRBIRISK", false, 11L);
		}
				
		//关联管道的API 570 Category属性为1或2，则SCE SCREEN项“Maintainance Strategies ”状态为“Api Risk“
		String pipeApi570 = getString("ZZ_PIPELINE.PIPE_API570");
		if(!StringUtil.isEmpty(pipeApi570) && "12".contains(pipeApi570)) {
			setValue("ZZ_SCE_ISAPIRISK", true, 11L);
		} else {
			setValue("ZZ_SCE_ISAPIRISK", false, 11L);
		}
		
		//Table RCM 风险类型为H或MH，则SCE SCREEN项“Maintainance Strategies ”状态为“Rcm Risk”
		String plusgRiskType = getString("PLUSGRISKTYPE");
		if(!StringUtil.isEmpty(plusgRiskType) && ("H".equals(plusgRiskType) || "MH".equals(plusgRiskType))) {
			setValue("ZZ_SCE_ISRCMRISK", true, 11L);
		} else {
			setValue("ZZ_SCE_ISRCMRISK", false, 11L);
		}
		
		//SIL（计算）属性为1、2、3或4，则SCE SCREEN项“Maintainance Strategies ”状态为“Sil Risk ”
		String fSilCalc = getString("F_SIL_CALC");
		if(!StringUtil.isEmpty(fSilCalc) && "1234".contains(fSilCalc)) {
			setValue("ZZ_SCE_ISSILRISK", true, 11L);
		} else {
			setValue("ZZ_SCE_ISSILRISK", false, 11L);
		}
		
		//安全 对应的等级为D、E、F、G，或者风险值大于等于5，则标记为风险
		if(!StringUtil.isEmpty(getString("ZZ_PHA_S_SEVERITY")) && "DEFG".contains(getString("ZZ_PHA_S_SEVERITY"))) {
			setValue("ZZ_PHA_ISSAFTYRISK", true, 11L);
		} else if(getInt("ZZ_PHA_SAFTY_RISK") >= 5) {
			setValue("ZZ_PHA_ISSAFTYRISK", true, 11L);
		} else {
			setValue("ZZ_PHA_ISSAFTYRISK", false, 11L);
		}
		
		//环境
		if(!StringUtil.isEmpty(getString("ZZ_PHA_E_SEVERITY")) && "DEFG".contains(getString("ZZ_PHA_E_SEVERITY"))) {
			setValue("ZZ_PHA_ISENVRISK", true, 11L);
		} else if(getInt("ZZ_PHA_ENV_RISK") >= 5) {
			setValue("ZZ_PHA_ISENVRISK", true, 11L);
		} else {
			setValue("ZZ_PHA_ISENVRISK", false, 11L);
		}
		
		//生产
		if(!StringUtil.isEmpty(getString("ZZ_PHA_P_SEVERITY")) && "DEFG".contains(getString("ZZ_PHA_P_SEVERITY"))) {
			setValue("ZZ_PHA_ISPRDRISK", true, 11L);
		} else if(getInt("ZZ_PHA_PRDLOSS_RISK") >= 5) {
			setValue("ZZ_PHA_ISPRDRISK", true, 11L);
		} else {
			setValue("ZZ_PHA_ISPRDRISK", false, 11L);
		}
		
		//安全
		if(!StringUtil.isEmpty(getString("ZZ_FMECA_S_SEVERITY")) && "DEFG".contains(getString("ZZ_FMECA_S_SEVERITY"))) {
			setValue("ZZ_FMECA_ISSAFTYRISK", true, 11L);
		} else if(getInt("ZZ_FMECA_SAFETY_RISK") >= 5) {
			setValue("ZZ_FMECA_ISSAFTYRISK", true, 11L);
		} else {
			setValue("ZZ_FMECA_ISSAFTYRISK", false, 11L);
		}
		
		//环境
		if(!StringUtil.isEmpty(getString("ZZ_FMECA_E_SEVERITY")) && "DEFG".contains(getString("ZZ_FMECA_E_SEVERITY"))) {
			setValue("ZZ_FMECA_ISENVRISK", true, 11L);
		} else if(getInt("ZZ_FMECA_ENV_RISK") >= 5) {
			setValue("ZZ_FMECA_ISENVRISK", true, 11L);
		} else {
			setValue("ZZ_FMECA_ISENVRISK", false, 11L);
		}
		
		//生产
		if(!StringUtil.isEmpty(getString("ZZ_FMECA_P_SEVERITY")) && "DEFG".contains(getString("ZZ_FMECA_P_SEVERITY"))) {
			setValue("ZZ_FMECA_ISPRDRISK", true, 11L);
		} else if(getInt("ZZ_FMECA_PRDLOSS_RISK") >= 5) {
			setValue("ZZ_FMECA_ISPRDRISK", true, 11L);
		} else {
			setValue("ZZ_FMECA_ISPRDRISK", false, 11L);
		}
		
	}
	
	/**
	 * Sets the three criticality fields from flags calcVirtualField has just written, so it must
	 * run after it.
	 */
	private void checkCriticalEquipment() throws RemoteException, MXException {
		//安全关键设备 （安全力度）如果对照表位于核心区内：字段ZZ_SYS_HAZ值为true，则【安全】字段值为true
		boolean sysHazone = getBoolean("ZZ_SYS_HAZ_ZONE");
		setValue("PLUSGSAFETYCRIT", sysHazone, 11L);
		// When the hazard zone is false, the value written above is replaced by the PHA or FMECA
		// safety flag; so the zone alone decides the result only when it is true.
		if(!sysHazone) {
			//如果PHA（技术评估模块-安全单选）或FMECA（安全的最高等级）为D-G的最高级别，则【安全】字段值为true
			boolean isCheck = false;
			if(getBoolean("ZZ_PHA_ISSAFTYRISK")) {
				isCheck  = true;
			} else if(getBoolean("ZZ_FMECA_ISSAFTYRISK")) {
				isCheck  = true;
			} 
			setValue("PLUSGSAFETYCRIT", isCheck,11L);
		}
		
		//环境关键设备：如果PHA（技术评估模块-环境单选）或FMECA（环境的最高等级）为D-G的最高级别，则【环境】字段值为true
		boolean isCheck = false;
		if(getBoolean("ZZ_PHA_ISENVRISK")) {
			isCheck = true;
		}
		if(getBoolean("ZZ_FMECA_ISENVRISK")) {
			isCheck = true;
		}
		setValue("PLUSGENVCRIT", isCheck, 11L);
		
		//生产关键设备：如果PHA（技术评估模块-生产单选）或FMECA（生产的最高等级）为D-G的最高级别，则【正常】字段值为true
		isCheck = false;
		if(getBoolean("ZZ_PHA_ISPRDRISK")) {
			isCheck = true;
		}
		if(getBoolean("ZZ_FMECA_ISPRDRISK")) {
			isCheck = true;
		}
		setValue("PLUSGCOMCRIT", isCheck, 11L);
	}
	
	/**
	 * Rules are tried from top to bottom, and only the first match writes grade A, B, C or D into
	 * PLUSGSAFECRIELEM and forces PLUSGSAFETYCRIT true. When no rule matches, neither field is
	 * touched, so the grade keeps its previous value. For example: no regulatory, API, RBI or RCM
	 * flag; a PHA safety risk with neither static nor rotating selected; no SIL, evacuation, UPS,
	 * communication or discharge flag; relief selected. Rule four applies and gives B.
	 */
	private void checkSafetyCriticalElement() throws RemoteException, MXException {
		//安全关键元素，按以下顺序判断，第一个成立的条件决定【安全等级】
		//1、	Table上的SCE SCREEN 项“Maintainance Strategies ”状态为“Rbi Risk ，Api Risk, Rcm Risk , Regulatory ” 有一个成立则Table上【安全等级】为A
		if(getBoolean("ZZ_SCE_IS_REGULATORY") || 
				getBoolean("ZZ_SCE_ISAPIRISK") || 
				getBoolean("ZZ_SCE_ISRBIRISK") || 
				getBoolean("ZZ_SCE_ISRCMRISK")
			) {
			setValue("PLUSGSAFETYCRIT", true, 11L);
			setValue("PLUSGSAFECRIELEM", "A", 11L);
		}
		//2、	PHA或FMECA安全风险成立，且静设备或旋转设备有选择，则Table上【安全等级】为A
		else if((getBoolean("ZZ_PHA_ISSAFTYRISK") || getBoolean("ZZ_FMECA_ISSAFTYRISK")) &&
				(getBoolean("ZZ_SCE_IS_STATIC") || getBoolean("ZZ_SCE_IS_ROTATING"))) {
			setValue("PLUSGSAFETYCRIT", true, 11L);
			setValue("PLUSGSAFECRIELEM", "A", 11L);
		}
		//3、	Sil Risk、疏散、UPS、通讯、排放任一有选择，则Table上【安全等级】为B
		else if(getBoolean("ZZ_SCE_ISSILRISK") || 
				getBoolean("ZZ_SCE_IS_EVACUATION") || 
				getBoolean("ZZ_SCE_IS_UPS") || 
				getBoolean("ZZ_SCE_IS_COMMUNICATION") || 
				getBoolean("ZZ_SCE_IS_DISCHARGE")) {
			setValue("PLUSGSAFETYCRIT", true, 11L);
			setValue("PLUSGSAFECRIELEM", "B", 11L);
		}
		//4、	PHA或FMECA安全风险成立，且泄压或计量仪表隔离有选择，则Table上【安全等级】为B
		else if((getBoolean("ZZ_PHA_ISSAFTYRISK") || getBoolean("ZZ_FMECA_ISSAFTYRISK")) &&
				(getBoolean("ZZ_SCE_IS_RELIEF") || getBoolean("ZZ_SCE_IS_METER_ISOLATION"))) {
			setValue("PLUSGSAFETYCRIT", true, 11L);
			setValue("PLUSGSAFECRIELEM", "B", 11L);
		}
		//5、	PHA或FMECA安全风险成立，且“计量仪表报警”有选择，则Table上【安全等级】为C
		else if((getBoolean("ZZ_PHA_ISSAFTYRISK") || getBoolean("ZZ_FMECA_ISSAFTYRISK")) &&
				(getBoolean("ZZ_SCE_IS_METER_ALARM"))) {
			setValue("PLUSGSAFETYCRIT", true, 11L);
			setValue("PLUSGSAFECRIELEM", "C", 11L);
		}
		//6、	SCE SCREEN  项 “FireandGasMonitor“，“Firefighting and safe management ”，“ignition prevention ”，“Leakevacuationsystem ”，“PowerSupply ”，“CertifiedMaterial”，“ExplosionProof”，Grounding状态有选择，则Table上【安全等级】为D
		else if(getBoolean("ZZ_SCE_IS_FIREGASMONITOR") || 
				getBoolean("ZZ_SCE_IS_FIREFIGHTING") || 
				getBoolean("ZZ_SCE_IS_IGNITIONPREVENTION") || 
				getBoolean("ZZ_SCE_IS_LEAKEVACUATION") || 
				getBoolean("ZZ_SCE_IS_POWERSUPPLY") || 
				getBoolean("ZZ_SCE_IS_CERTIFIED") || 
				getBoolean("ZZ_SCE_IS_EXPLOSIONPROOF") || 
				getBoolean("ZZ_SCE_IS_GROUNDING")) {
			setValue("PLUSGSAFETYCRIT", true, 11L);
			setValue("PLUSGSAFECRIELEM", "D", 11L);
		}
		//没有以上情况：【安全】字段保留 checkCriticalEquipment 的结果
	}
	
	/**
	 * Adds one for each set flag and never exits early. Static, rotating, relief, meter isolation
	 * and meter alarm are counted once under the PHA safety flag and again under the FMECA safety
	 * flag, so each can add two. The safety flags themselves only gate these five. For example,
	 * regulatory true, both safety flags true and static true gives 1 + 1 + 1 = 3. The highest
	 * possible count is 32.
	 */
	private int calcSceKeyCount() throws RemoteException, MXException {
		int count = 0;
		 
		 if(getBoolean("ZZ_SCE_IS_REGULATORY")) { count +=1; }
		 if(getBoolean("ZZ_SCE_ISRBIRISK")) { count +=1; }
		 if(getBoolean("ZZ_SCE_ISAPIRISK")) { count +=1; }
		 if(getBoolean("ZZ_SCE_ISRCMRISK")) { count +=1; }
		 if(getBoolean("ZZ_SCE_ISSILRISK")) { count +=1; }
		 
		 if(getBoolean("ZZ_PHA_ISSAFTYRISK")) {
			 if(getBoolean("ZZ_SCE_IS_STATIC")) { count +=1; }
			 if(getBoolean("ZZ_SCE_IS_ROTATING")) { count +=1; }
			 if(getBoolean("ZZ_SCE_IS_RELIEF")) { count +=1; }
			 if(getBoolean("ZZ_SCE_IS_METER_ISOLATION")) { count +=1; }
			 if(getBoolean("ZZ_SCE_IS_METER_ALARM")) { count +=1; }
		 }
		 
		 if(getBoolean("ZZ_FMECA_ISSAFTYRISK")) {
			 if(getBoolean("ZZ_SCE_IS_STATIC")) { count +=1; }
			 if(getBoolean("ZZ_SCE_IS_ROTATING")) { count +=1; }
			 if(getBoolean("ZZ_SCE_IS_RELIEF")) { count +=1; }
			 if(getBoolean("ZZ_SCE_IS_METER_ISOLATION")) { count +=1; }
			 if(getBoolean("ZZ_SCE_IS_METER_ALARM")) { count +=1; }
		 }
		 
		if(getBoolean("ZZ_SCE_IS_EVACUATION")) {count +=1;}
		if(getBoolean("ZZ_SCE_IS_UPS")) {count +=1;}
		if(getBoolean("ZZ_SCE_IS_COMMUNICATION")) {count +=1;}
		if(getBoolean("ZZ_SCE_IS_DISCHARGE")) {count +=1;}
		if(getBoolean("ZZ_SCE_IS_FIREGASMONITOR")) {count +=1;}
		if(getBoolean("ZZ_SCE_IS_FIREFIGHTING")) {count +=1;}
		if(getBoolean("ZZ_SCE_IS_IGNITIONPREVENTION")) {count +=1;}
		if(getBoolean("ZZ_SCE_IS_LEAKEVACUATION")) {count +=1;}
		if(getBoolean("ZZ_SCE_IS_POWERSUPPLY")) {count +=1;}
		if(getBoolean("ZZ_SCE_IS_CERTIFIED")) {count +=1;}
		if(getBoolean("ZZ_SCE_IS_EXPLOSIONPROOF")) {count +=1;}
		if(getBoolean("ZZ_SCE_IS_GROUNDING")) {count +=1;}
		// Unlike the safety flags, the PHA and FMECA environment and production flags are each
		// counted directly.
		if(getBoolean("ZZ_PHA_ISENVRISK")) {count +=1;}
		if(getBoolean("ZZ_FMECA_ISENVRISK")) {count +=1;}
		if(getBoolean("ZZ_PHA_ISPRDRISK")) {count +=1;}
		if(getBoolean("ZZ_FMECA_ISPRDRISK")) {count +=1;}
		
		if(getBoolean("ZZ_SCE_IS_NOBACKUP")) {count +=1;}
		
		return count;
	}
}
