/*
 * Abstract RecyclerView holder for mixed-list rows. Each subclass shown fills its row in
 * bindHolder and checks the model's type itself.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.kanxiuzhou.model.BaseModel;

public abstract class MixListHolderBase extends RecyclerView.ViewHolder {
    public MixListHolderBase(View itemView) {
        super(itemView);
    }

    public abstract void bindHolder(BaseModel model);
}
