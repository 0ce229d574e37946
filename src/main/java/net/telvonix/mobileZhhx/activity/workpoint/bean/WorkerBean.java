/*
 * Holds one worker's number, name, work hours and added hours, all as strings. Identity rests only
 * on workerno: two beans with the same number, or both with a null number, are equal and share a
 * hash code, so sets and maps treat them as one worker whatever their names or hours.
 */
package net.telvonix.mobileZhhx.activity.workpoint.bean;

public class WorkerBean {

	private String workerno;
	private String workername;
	private String workhours;
	private String addhours;
	public WorkerBean() {
	}

	public String getWorkerno() {
		return workerno;
	}

	public void setWorkerno(String workerno) {
		this.workerno = workerno;
	}

	public String getWorkername() {
		return workername;
	}

	public void setWorkername(String workername) {
		this.workername = workername;
	}

	public String getWorkhours() {
		return workhours;
	}
	
	public void setWorkhours(String workhours) {
		this.workhours = workhours;
	}
	
	public String getAddhours(){
		return addhours;
	}
	
	public void setAddhours(String addhours){
		this.addhours = addhours;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WorkerBean other = (WorkerBean) obj;
		// A null workerno equals only another null workerno, so beans without a number compare as
		// the same worker.
		if (workerno == null) {
			if (other.workerno != null)
				return false;
		} else if (!workerno.equals(other.workerno))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// A null workerno hashes to 0, which keeps hashCode consistent with equals treating two
		// nulls as equal.
		return (workerno == null) ? 0 : workerno.hashCode();
	}

}
