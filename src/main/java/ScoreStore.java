/*
 * Stores one int per record store as a four-byte DataOutputStream record and reads it back;
 * Rockman uses it for the sound flag, the vibration flag and the high score. loadScore must run on
 * a store before saveScore, because only loadScore creates the record that saveScore overwrites.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ScoreStore {
	public static final void saveScore(RecordStore rs, int score) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream dataBuffer = new DataOutputStream(output);
		try {
			dataBuffer.writeInt(score);
			System.out.println("Write-in \u201an\u201aj");
		} catch (IOException e) {
			System.out.println("Exception : Fail to Write");
		}
		byte[] record = output.toByteArray();

		try {
			// Record id 1 is always overwritten. If the store does not hold it yet, the
			// RecordStoreException is printed and the value is not saved.
			rs.setRecord(1, record, 0, record.length);
			System.out.println(" save data ");
		} catch (RecordStoreException ex) {
			System.out.println("Unable to save data "+ex);
		} 
	}

	public static final int loadScore(RecordStore rs) {
		// A null store reads as 0, the same as a newly created store.
		if(rs == null)
			return 0;
		int score = 0;
		try {
			// Check if there are any records
			if (rs.getNumRecords() == 0) {
				// An empty store gets a record holding 0, which becomes record 1 for saveScore to
				// overwrite, and 0 is returned.
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				DataOutputStream dataBuffer = new DataOutputStream(output);
				try {
					dataBuffer.writeInt(0);
				} catch (IOException ex) {
					System.out.println("Can't save data "+ex);
				}
				byte[] record = output.toByteArray();
				rs.addRecord(record, 0, record.length);
			} else {
				// The next id minus one is the last id added; with the single record created
				// above, a next id of 2 gives record 1.
				int id = rs.getNextRecordID();
				if (id > 0) {
					id--;
				}
				byte[] record = rs.getRecord(id);

				if (record != null) {
					ByteArrayInputStream inputBuffer = new ByteArrayInputStream(
							record);
					DataInputStream dataInput = new DataInputStream(inputBuffer);
					score=dataInput.readInt();
				}
			}
		} catch (Exception ex) {
			// Any read failure, such as a record shorter than four bytes, is printed and gives 0.
			System.out.println("unable to load data "+ex);
		}
		return score;
	}

}
