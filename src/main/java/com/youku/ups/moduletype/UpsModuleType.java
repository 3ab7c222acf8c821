/*
 * Declares the single UPS module type, which reports module id 20 and uses the constant's name as
 * its type string.
 */
package com.youku.ups.moduletype;

import com.youku.aliplayercommon.moduletype.ModuleType;

public enum UpsModuleType implements ModuleType {
	ModuleType_Ups(20);
	private int moduleId;
	
	UpsModuleType(int moduleId) {
		this.moduleId = moduleId;
	}
	
	@Override
	public int getModuleId() {
		return moduleId;
	}

	@Override
	public String getTypeStr() {
		return this.toString();
	}
}
