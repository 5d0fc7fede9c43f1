package com.alvovan.writepadsip.entity;

/**
 * An entry that a delete list can tick. AbstractDeleteListAdapter keeps this state in step with the
 * row's check box, so it survives row recycling.
 */
public class CheckableEntity {
	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
