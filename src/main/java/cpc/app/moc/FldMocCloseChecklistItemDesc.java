/*
 * When a checklist item field changes, fills or clears the companion description field that
 * FLD_NAME_DESC_MAP names for it. Three static maps share the same eight item keys and are filled
 * once by the static initializer when the class loads. The maps hold, in turn, a section number, a
 * label text and the name of the description field. Setting an item to Y writes its label followed
 * by a full-width colon into the description; any other value, or a key with no label, nulls it.
 */
package cpc.app.moc;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMocCloseChecklistItemDesc extends MAXTableDomain {

	/**
	 * Section number per item key. GNL_ITEM_4 maps to 1.5 and GNL_ITEM_4A maps to 1.4, so key
	 * order and numbering differ.
	 */
	public static Map<String, String> FLD_DESC_NUM_MAP = new HashMap<String,String>();

	public static Map<String, String> FLD_DESC_TEXT_MAP;

	public static Map<String, String> FLD_NAME_DESC_MAP;


	public FldMocCloseChecklistItemDesc(MboValue ff) {
		super(ff);
	}

	public void action() throws MXException, RemoteException{
		super.action();

		MboValue mv = this.getMboValue();
		MboRemote mbo = mv.getMbo();
		// Fields whose name is not a key in FLD_NAME_DESC_MAP are left untouched, so attaching
		// this class to another attribute has no effect.
		String fldName = mv.getName();

		if(FLD_NAME_DESC_MAP.containsKey(fldName)){
			String descName = FLD_NAME_DESC_MAP.get(fldName);

			// The comparison is exact and case-sensitive, so only "Y" writes a label. For example,
			// setting ELC_ITEM_7 to Y puts the ELC_ITEM_7 label from FLD_DESC_TEXT_MAP plus "："
			// into ELC_ITEM_DESC_7.
			if("Y".equals(mv.getString()) && FLD_DESC_TEXT_MAP.containsKey(fldName)){
				mbo.setValue(
						descName,
						new StringBuilder(FLD_DESC_TEXT_MAP.get(fldName))
						.append("：").toString());
			} else {
				// Setting any value other than Y, or clearing the item, wipes the description
				// field, including any text typed after the label.
				mbo.setValueNull(descName);
			}

		}

	}

	static {
		/**
		 * 產生 Description 編號
		 */
		FLD_DESC_NUM_MAP.put("ELC_ITEM_1", "3.1");
		FLD_DESC_NUM_MAP.put("ELC_ITEM_2", "3.2");
		FLD_DESC_NUM_MAP.put("ELC_ITEM_6", "3.6");
		FLD_DESC_NUM_MAP.put("ELC_ITEM_7", "3.7");
		FLD_DESC_NUM_MAP.put("GNL_ITEM_3", "1.3");
		FLD_DESC_NUM_MAP.put("GNL_ITEM_4", "1.5");
		FLD_DESC_NUM_MAP.put("GNL_ITEM_4A", "1.4");
		FLD_DESC_NUM_MAP.put("GNL_ITEM_6", "1.7");

		// These maps are created inside the static block, after the field initializer for
		// FLD_DESC_NUM_MAP. All three are in place before any instance's action runs.
		FLD_DESC_TEXT_MAP = new HashMap<String,String>();
		FLD_DESC_TEXT_MAP.put("ELC_ITEM_1", "圖號");
		FLD_DESC_TEXT_MAP.put("ELC_ITEM_2", "圖號");
		FLD_DESC_TEXT_MAP.put("ELC_ITEM_6", "圖號");
		FLD_DESC_TEXT_MAP.put("ELC_ITEM_7", "文號");
		FLD_DESC_TEXT_MAP.put("GNL_ITEM_3", "圖號");
		FLD_DESC_TEXT_MAP.put("GNL_ITEM_4", "日期");
		FLD_DESC_TEXT_MAP.put("GNL_ITEM_4A", "日期");
		FLD_DESC_TEXT_MAP.put("GNL_ITEM_6", "文號");

		FLD_NAME_DESC_MAP = new HashMap<String,String>();
		FLD_NAME_DESC_MAP.put("ELC_ITEM_1", "ELC_ITEM_DESC_1");
		FLD_NAME_DESC_MAP.put("ELC_ITEM_2", "ELC_ITEM_DESC_2");
		FLD_NAME_DESC_MAP.put("ELC_ITEM_6", "ELC_ITEM_DESC_6");
		FLD_NAME_DESC_MAP.put("ELC_ITEM_7", "ELC_ITEM_DESC_7");
		FLD_NAME_DESC_MAP.put("GNL_ITEM_3", "GNL_ITEM_DESC_3");
		FLD_NAME_DESC_MAP.put("GNL_ITEM_4", "GNL_ITEM_DESC_4");
		FLD_NAME_DESC_MAP.put("GNL_ITEM_4A", "GNL_ITEM_DESC_4A");
		FLD_NAME_DESC_MAP.put("GNL_ITEM_6", "GNL_ITEM_DESC_6");

	}
}
