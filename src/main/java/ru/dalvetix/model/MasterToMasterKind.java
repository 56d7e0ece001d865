/*
 * Row of the ActiveAndroid table MasterToMasterKinds that links a master id to a master kind id.
 * Both columns are indexed, and a Contact or a Master can supply the master id.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "MasterToMasterKinds")
public class MasterToMasterKind extends Model {
	@Column(index = true, name = "MasterId")
	private int master_id;
	/**
	 * A Contact's id is stored in the same MasterId column as a Master's.
	 */
	public final void setMasterIdFromContact(Contact value) {
		master_id = value.id;
	}
	public final void setMasterIdFromMaster(Master value) {
		master_id = value.id;
	}

	@Column(index = true, name = "MasterKindId")
	private int master_kind_id;
	public final void setMasterKindIdFromKind(MasterKind value) {
		master_kind_id = value.id;
	}
}
