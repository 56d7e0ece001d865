/*
 * Turns instruction types and response codes into readable names, which SyncInstruction.toString
 * uses for the sync log.
 */
package app.calendarsync2;

public final class SyncInstructionNames {

	/**
	 * A value outside the seven constants reaches throw null, which raises NullPointerException,
	 * so logging an instruction with an unknown type fails.
	 */
	public static String describeType(int type) {
		switch (type) {
			case SyncInstructionsGenerator.SyncInstruction.CREATE_CALENDAR_EVENT:
				return "CREATE_CALENDAR_EVENT";
			case SyncInstructionsGenerator.SyncInstruction.CREATE_PLANNER_EVENT:
				return "CREATE_PLANNER_EVENT";
			case SyncInstructionsGenerator.SyncInstruction.EDIT_PLANNER_EVENT:
				return "EDIT_PLANNER_EVENT";
			case SyncInstructionsGenerator.SyncInstruction.EDIT_CALENDAR_EVENT:
				return "EDIT_CALENDAR_EVENT";
			case SyncInstructionsGenerator.SyncInstruction.MOVE_PLANNER_EVENT:
				return "MOVE_PLANNER_EVENT";
			case SyncInstructionsGenerator.SyncInstruction.DELETE_CALENDAR_EVENT:
				return "DELETE_CALENDAR_EVENT";
			case SyncInstructionsGenerator.SyncInstruction.DELETE_PLANNER_EVENT:
				return "DELETE_PLANNER_EVENT";
			default:
				throw null;
		}
	}

	/**
	 * Only codes 1 to 4 have names; any other value throws NullPointerException the same way.
	 */
	public static String describeResponse(int response) {
		switch (response) {
			case 1:
				return "ACCEPT";
			case 2:
				return "REJECT";
			case 3:
				return "CANCEL";
			case 4:
				return "DO";
			default:
				throw null;
		}
	}

}
