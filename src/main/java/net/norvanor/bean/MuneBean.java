/*
 * Serializable record holding an id, a type, a name and a choosebool flag that starts false.
 */
package net.norvanor.bean;

import java.io.Serializable;

public class MuneBean implements Serializable{
	public String id;
	public String type;
	public String name;
	public boolean choosebool = false;
}
