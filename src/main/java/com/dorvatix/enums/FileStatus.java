package com.dorvatix.enums;

/**
* 
* Enum to represent the file status, identified by an int value.
* 
*/
public enum FileStatus {
	FINISHED(2), WAITING(0), IN_PROGRESS(1);
	
	int value;
	/**
	 * Maps a stored int back to its status and returns null for any value other than 0, 1 or 2.
	 */
	public static FileStatus getStatus(int intValue) {
        for (FileStatus status : FileStatus.values()) {
            if (status.getValue() == intValue) {
                return status;
            }
        }
        return null;
    }
	private FileStatus(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
}
