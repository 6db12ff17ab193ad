/*
 * Builds one page of a four-page how-to sequence: a picture, a title and a description.
 * newInstance stores the page type in the fragment's arguments, onCreate turns that type into
 * string and drawable resources held in fields, and onCreateView copies them into the inflated
 * layout. The lifecycle runs onCreate before onCreateView, which is what lets the fields be read
 * there. onAttach only accepts a host that implements the nested listener interface and throws
 * otherwise.
 */
package com.miderel.jumpyword;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miderel.jumpyword.view.TextViewRobotoSlabBold;
import com.miderel.jumpyword.view.TextViewRobotoSlabLight;

public class HowToFragment extends Fragment {
    /**
     * Written only by onCreate from the page type and read only by onCreateView.
     */
    private int imageRes;
    private String titleText, descText;

    /**
     * Held only from onAttach to onDetach; no method here calls through it, since the interface
     * declares nothing.
     */
    private OnFragmentInteractionListener listener;

    /**
     * type is stored under "intro_type" and read back in onCreate. Values outside 0 to 3 leave
     * the page empty.
     */
    public static HowToFragment newInstance(int type) {
        HowToFragment fragment = new HowToFragment();
        Bundle b = new Bundle();
        b.putInt("intro_type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_howto, container, false);
        // The casts require fragment_howto to declare these ids with these view types; a mismatch
        // throws ClassCastException here.
        AppCompatImageView howToImage = (AppCompatImageView) v.findViewById(R.id.howToImage);
        TextViewRobotoSlabBold howToTitle = (TextViewRobotoSlabBold)v.findViewById(R.id.howToTitle);
        TextViewRobotoSlabLight howToDesc = (TextViewRobotoSlabLight)v.findViewById(R.id.howToDesc);
        // These three fields are filled by onCreate. If it has not set them, the image is 0 and
        // both texts are null.
        howToImage.setImageResource(imageRes);
        howToTitle.setText(titleText);
        howToDesc.setText(descText);
        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface stops the attach with a RuntimeException
        // naming that host.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() is null, type stays 0 and the first page is shown.
        int type = 0;
        if (getArguments()!=null) {
            type = getArguments().getInt("intro_type");
        }
        // Example: the pager's position 2 arrives as type 2 and selects the third title and
        // description and the ninja_star drawable.
        switch (type) {
            case 0:
                titleText = getString(R.string.how_title_1);
                descText = getString(R.string.how_desc_1);
                imageRes = R.drawable.ninja;
                break;
            case 1:
                titleText = getString(R.string.how_title_2);
                descText = getString(R.string.how_desc_2);
                imageRes = R.drawable.ic_board;
                break;
            case 2:
                titleText = getString(R.string.how_title_3);
                descText = getString(R.string.how_desc_3);
                imageRes = R.drawable.ninja_star;
                break;
            case 3:
                titleText = getString(R.string.how_title_4);
                descText = getString(R.string.how_desc_4);
                imageRes = R.drawable.coin;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference set in onAttach.
        listener = null;
    }

    /**
     * Declares no callbacks, so a host only has to declare that it implements it to pass the
     * onAttach check.
     */
    public interface OnFragmentInteractionListener {
    }
}
