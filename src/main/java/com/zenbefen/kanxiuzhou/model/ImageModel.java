package com.zenbefen.kanxiuzhou.model;

public class ImageModel extends MediaModel {

    /**
     * This declares a second isSelected that hides MediaModel.isSelected. The field read depends
     * on whether the reference is typed as ImageModel or MediaModel.
     */
    public boolean isSelected;
}
