/*
 * Filters parsed PushTip.xml elements and converts them into AlarmGroup objects. The constructor
 * turns the user's comma-separated config into a set of excluded types once. buildGroups then
 * walks the element maps in order and skips any element without a type or with an excluded type.
 */
package com.calrolix.xuhangjiaxgh.model;

import android.text.TextUtils;

import com.calrolix.xuhangjiaxgh.entity.AlarmGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns the elements of assets/PushTip.xml into alarm groups.
 * <p>
 * An element becomes a group when it has a "type" attribute; "name" and "icon" are the names of
 * its string and drawable resources. The user config is a comma-separated list of group types the
 * user leaves out; null, empty or unknown entries leave every group in.
 */
public class PushTipBuilder {

    private final Set<String> hiddenTypes = new HashSet<>();

    public PushTipBuilder(String userConfig) {
        if (!TextUtils.isEmpty(userConfig)) {
            for (String type : userConfig.split(",")) {
                // Entries are trimmed, so "5, 38" hides types "5" and "38". An empty entry from
                // ",," adds "", which matches no group because typeless elements are already
                // skipped.
                hiddenTypes.add(type.trim());
            }
        }
    }

    /**
     * Groups in document order; the device of each group is left null (the current device).
     */
    public List<AlarmGroup> buildGroups(List<HashMap<String, String>> elements) {
        List<AlarmGroup> groups = new ArrayList<>();
        for (HashMap<String, String> element : elements) {
            String type = element.get("type");
            if (TextUtils.isEmpty(type) || hiddenTypes.contains(type)) {
                continue;
            }
            AlarmGroup group = new AlarmGroup();
            group.type = type;
            group.name = element.get("name");
            group.icon = element.get("icon");
            groups.add(group);
        }
        return groups;
    }
}
