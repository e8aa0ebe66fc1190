/*
 * Holds one group's pictures and whether IndividualGroupAdapter has ticked its group box.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of duplicate pictures and the state of its group check box.
 */
public class IndividualGroupData {

    /**
     * The constructor replaces this empty list with the caller's own, without a copy, and the
     * getter returns that same list, so changes through either reach the group.
     */
    private List<ImageItem> individualGrpOfDupes = new ArrayList<>();
    private boolean groupSetCheckBox;

    public IndividualGroupData(List<ImageItem> individualGrpOfDupes) {
        this.individualGrpOfDupes = individualGrpOfDupes;
    }

    public List<ImageItem> getIndividualGrpOfDupes() {
        return individualGrpOfDupes;
    }

    public void setIndividualGrpOfDupes(List<ImageItem> individualGrpOfDupes) {
        this.individualGrpOfDupes = individualGrpOfDupes;
    }

    public boolean isGroupSetCheckBox() {
        return groupSetCheckBox;
    }

    public void setGroupSetCheckBox(boolean groupSetCheckBox) {
        this.groupSetCheckBox = groupSetCheckBox;
    }
}
