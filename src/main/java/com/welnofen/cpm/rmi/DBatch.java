package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * This class is used for passing the batch data for a job.
 */
public class DBatch
	extends DTdObject
	implements Serializable, Cloneable
{
	/**
	 * Selects the syntax that the data field uses.
	 */
	public int opType;

	// The domain id of the batch
	public long domainId;

	// The appliance id for the batch to be executed
	public long[] applianceId = new long [0];

	/**
	 * Always non-null by default; clone copies it so that schedule edits on a copy stay local.
	 */
	public Schedule schedule = new Schedule();

	/**
	 * Batch Execution Status.
	 */
	public int statusCode = 1;
	/**
	 * Counts both of these for the past execution only.
	 */
	public int numErrors = 0;  // number of errors during the past execution.
	public int numApplCompleted = 0;

	// -1 means batch has never executed.
	public long lastExecutionTime = -1;
	/**
	 * The value -1 means not scheduled, the same sentinel as lastExecutionTime.
	 */
	public long nextExecutionTime = -1;

	/**
	 * The description of the batch. Depending on different
	 * opTypes, the syntax in data is different.
	 *
	 * opType data syntax Example
	 * RESTART 0 & 1 2 0&5&0 0&5&1
	 * SCPY srcFile destFile* /user/local/ru.tar /tmp/ru.tar
	 * BACKUP backup name user backup1 user
	 *
	 * * srcFile && destFile are the first two (source-destination) entries in the
	 *   data. Therefore it does not allow name of files with & sign.
	 *
	 */
	public String data;

	/**
	 * The field clone is shallow, so the days, months, monthlyDays and monthlyDates arrays stay
	 * shared between copies.
	 */
	public static class Schedule
		implements Serializable, Cloneable
	{
		public int type = 2;

		// a long number indicating the time
		public long executeTime = -1;

		public long executeDate = -1;

		public int skipDays = 0;
		public int skipWeeks = 0;

		/**
		 * One entry per weekday, all false until set.
		 */
		public boolean days[] = new boolean[ 7 ];
		/**
		 * Twelve entries, all true, so a new schedule covers every month.
		 */
		public boolean months[] = new boolean[] {
			true, true, true, true, true, true,
			true, true, true, true, true, true
		};

		public DayNum monthlyDays[];
		public int monthlyDates[];
		public static class DayNum
			implements Serializable, Cloneable
		{
			public int num;
			public int day;

			public Object clone() {
				try { return super.clone(); } catch (CloneNotSupportedException ex) {return null;}
			}
		}

		public Object clone() {
			try { return super.clone(); } catch (CloneNotSupportedException ex) {return null;}
		}
	}

	public boolean equals(Object o) {
		if (o instanceof DBatch)
			return (id == ((DBatch) o).id);
		else return false;
	}

	public int hashCode() {
		// Consistent with equals, which compares only id.
		return (int) id;
	}

	//----------------- Clonable -------------------------
	public Object clone() {
		try {
			DBatch batch = (DBatch) super.clone();
			// The schedule is copied, but its arrays and the other fields, such as applianceId,
			// stay shared.
			batch.schedule = (Schedule) schedule.clone();
			return batch;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
}
