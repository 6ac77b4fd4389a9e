package com.zenbefen.kanxiuzhou.fragment;

import androidx.fragment.app.Fragment;

/**
 * @Description: 基类Fragment
 */
public class BaseFragment extends Fragment {
    // Empty
}
