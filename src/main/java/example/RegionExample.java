package example;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * Boots the host stand-in and runs one job through the registrations: a main region with a region,
 * a line and a foreman is saved, a foreman name is checked, then the main region is deleted with
 * all that hangs under it.
 */
public class RegionExample {

	public static void main(String[] args) throws Exception {
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();

		MboSetRemote mains = server.getMboSet("ZZ_REGION_MAIN", user);
		MboRemote main = mains.add();
		main.setValue("REGIONMID", "EX1");
		main.setValue("DESCRIPTION", "example main region");
		main.getMboSet("ZZ_REGION_FORE").add().setValue("NAME", "A班");
		MboRemote region = main.getMboSet("ZZ_REGION").add();
		region.setValue("REGID", "EX1-R1");
		region.getMboSet("ZZ_REGIONLINE").add().setValue("LOCATION", "EX-LOC-1");
		// One save of the main set writes the main region with the foreman, region and line added
		// under it; UPDATEBY and UPDATEDATE are read only after that save.
		mains.save();
		System.out.println("saved " + main.getString("REGIONMID") + " by " + main.getString("UPDATEBY") + " at "
				+ main.getString("UPDATEDATE"));

		// "A班" is a saved foreman of this main region, so it is accepted; "Z班" is not one, so the
		// next setValue is expected to throw.
		region.setValue("FOREMAN01", "A班");
		System.out.println("FOREMAN01 accepted: " + region.getString("FOREMAN01"));
		try {
			region.setValue("FOREMAN02", "Z班");
		} catch (Exception e) {
			System.out.println("FOREMAN02 refused: " + e.getMessage());
		}

		MboSetRemote again = server.getMboSet("ZZ_REGION_MAIN", user);
		again.setWhere("REGIONMID = 'EX1'");
		MboRemote saved = again.getMbo(0);
		// The line count goes through the ZZ_REGION relationship, so it counts lines of every
		// region of the main region.
		System.out.println("before delete: " + saved.getMboSet("ZZ_REGION").count() + " region(s), "
				+ saved.getMboSet("ZZ_REGION.ZZ_REGIONLINE").count() + " line(s), "
				+ saved.getMboSet("ZZ_REGION_FORE").count() + " foreman(s)");
		saved.delete();
		again.save();

		// These sets are read after the save, so the counts show whether the children went with
		// the main region; lines are looked up by LOCATION.
		MboSetRemote regions = server.getMboSet("ZZ_REGION", user);
		regions.setWhere("REGIONMID = 'EX1'");
		MboSetRemote lines = server.getMboSet("ZZ_REGIONLINE", user);
		lines.setWhere("LOCATION = 'EX-LOC-1'");
		MboSetRemote foremen = server.getMboSet("ZZ_REGION_FORE", user);
		foremen.setWhere("REGIONMID = 'EX1'");
		System.out.println("after delete: " + regions.count() + " region(s), " + lines.count() + " line(s), "
				+ foremen.count() + " foreman(s)");
	}
}
