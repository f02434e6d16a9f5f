/*
 * Groups a status reply (success, info, err and fraction, all as strings) with two lists: coded
 * entries in data and per-system summaries in obdSys. Both nested classes are inner, non-static
 * classes, so creating one with new needs an enclosing ObsInfo, as in info.new ObdData(...).
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;
import java.util.List;

public class ObsInfo implements Serializable {
    public String err;
    public String fraction;
    public String info;
    public String success;
    public List<Data> data;
    public List<ObdData> obdSys;

    /**
     * Plain holder of one coded entry; it declares no constructor, so its fields start null.
     */
    public class Data implements Serializable {
        public String id;
        public String obdcode;
        public String obdcodestr;
        public String obddescription;
        public String sysId;

        @Override
        public String toString() {
            return "Data [id=" + this.id + ", obdcode=" + this.obdcode + ", obdcodestr=" + this.obdcodestr + ", obddescription=" + this.obddescription + ", sysId=" + this.sysId + "]";
        }
    }

    public class ObdData implements Serializable {
        public String obd;
        public String obdCount;
        public String obdTitle;
        public String obddescription;
        public String sysId;

        /**
         * The parameters arrive as sysId, obdTitle, obdCount, obddescription, obd, an order that
         * differs from the field declarations; all are strings, so a swap still compiles.
         */
        public ObdData(String sysId, String obdTitle, String obdCount, String obddescription, String obd) {
            this.sysId = sysId;
            this.obdTitle = obdTitle;
            this.obdCount = obdCount;
            this.obddescription = obddescription;
            this.obd = obd;
        }

        @Override
        public String toString() {
            return "ObdData [sysId=" + this.sysId + ", obdTitle=" + this.obdTitle + ", obdCount=" + this.obdCount + ", obddescription=" + this.obddescription + ", obd=" + this.obd + "]";
        }
    }

    /**
     * Stores both list references directly, so later changes to the caller's lists show here; the
     * obdData argument is stored in obdSys.
     */
    public ObsInfo(String success, String info, String err, String fraction, List<Data> data, List<ObdData> obdData) {
        this.success = success;
        this.info = info;
        this.err = err;
        this.fraction = fraction;
        this.data = data;
        this.obdSys = obdData;
    }

    @Override
    public String toString() {
        return "ObsInfor [success=" + this.success + ", info=" + this.info + ", err=" + this.err + ", fraction=" + this.fraction + ", data=" + this.data + ", obdSys=" + this.obdSys + "]";
    }
}
