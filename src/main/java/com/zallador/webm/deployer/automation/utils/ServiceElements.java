/*
 * Immutable holder of five values, set once in the constructor: three name strings, a type string
 * and a selection flag. equals and hashCode both use all five fields, so instances with the same
 * values act as one key in hash-based sets and maps, and a null field compares equal to a null
 * field.
 */
package com.zallador.webm.deployer.automation.utils;

import java.util.Objects;

public class ServiceElements {
	
    private final String srcAlias;
    private final String packageName;	
    private final String assetName;
    private final String assetType;
    private final boolean selectedAllInput;

    public ServiceElements(String srcAlias, String packageName, String assetName,
    		String assetType, boolean selectedAllInput)
    {
        this.srcAlias = srcAlias;
        this.packageName = packageName;
        this.assetName = assetName;
        this.assetType = assetType;
        this.selectedAllInput = selectedAllInput;
    }

    public String getSrcAlias() {
	return srcAlias;
    }
    
    public String getPackageName() {
	return packageName;
    }
    
    public String getAssetName() {
	return assetName;
    }
    
    public String getAssetType() {
	return assetType;
    }

    public boolean isSelectedAllInput() {
	return selectedAllInput;
    }
    
    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain ServiceElements, even with identical fields.
        if (another == null || getClass() != another.getClass()) {
            return false;
        }
        ServiceElements anotherServiceElements = (ServiceElements) another;
        return Objects.equals(this.srcAlias, anotherServiceElements.srcAlias) &&
                Objects.equals(this.packageName, anotherServiceElements.packageName) &&
                Objects.equals(this.assetName, anotherServiceElements.assetName) &&
                Objects.equals(this.assetType, anotherServiceElements.assetType) &&
                Objects.equals(this.selectedAllInput, anotherServiceElements.selectedAllInput);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects always get the same
        // hash code.
        return Objects.hash(srcAlias,packageName,assetName,assetType,selectedAllInput);
    }	
    
}
