/*
 * Holds six text fields describing one vehicle, filled through the single constructor and printed
 * by toString.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

public class BasicData implements Serializable {

    /**
     * These empty-string defaults never outlive construction, because the constructor overwrites
     * all six fields with its arguments; a null argument leaves the field null.
     */
    public String nikeName = "";
    public String carNumber = "";
    public String frameNumber = "";
    public String engineNumber = "";
    public String maintenanceTime = "";
    public String insuranceTime = "";

    /**
     * All arguments are positional strings, so swapping two of them still compiles; keep the order
     * nikeName, carNumber, frameNumber, engineNumber, maintenanceTime, insuranceTime.
     */
    public BasicData(String nikeName, String carNumber, String frameNumber, String engineNumber, String maintenanceTime, String insuranceTime) {
        this.nikeName = nikeName;
        this.carNumber = carNumber;
        this.frameNumber = frameNumber;
        this.engineNumber = engineNumber;
        this.maintenanceTime = maintenanceTime;
        this.insuranceTime = insuranceTime;
        this.engineNumber = engineNumber;
    }

    @Override
    public String toString() {
        return "BasicData{" +
                "nikeName='" + nikeName + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", frameNumber='" + frameNumber + '\'' +
                ", engineNumber='" + engineNumber + '\'' +
                ", maintenanceTime='" + maintenanceTime + '\'' +
                ", insuranceTime='" + insuranceTime + '\'' +
                '}';
    }
}
