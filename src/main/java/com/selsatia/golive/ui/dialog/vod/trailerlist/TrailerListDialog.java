/*
 * Dialog that lists a VOD item's trailers and plays the one picked. onCreateView reads the item
 * from the arguments and hands it to the presenter, which calls back showTrailerList to fill the
 * RecyclerView. A row click goes back to the presenter, which turns it into an event, closes the
 * dialog and then calls playVodUrl to open the player activity. The presenter is created in
 * onCreate, so it already exists when onCreateView asks it to load the list.
 */
package com.selsatia.golive.ui.dialog.vod.trailerlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.adapter.VodTrailerListAdapter;
import com.selsatia.golive.ui.dialog.BaseDialog;

public class TrailerListDialog extends BaseDialog implements TrailerListContract.View, View.OnClickListener {

    public static final String TAG = TrailerListDialog.class.getSimpleName();
    public static final String ARG_VOD_INFO = "ARG_VOD_INFO";

    private TrailerListPresenter presenter;
    private RecyclerView rvTrailers;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new TrailerListPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_trailer_list, container, false);
        rvTrailers = view.findViewById(R.id.rv_trailer_list);

        view.setOnClickListener(this);
        // layout_dialog gets a listener but matches no case in onClick, so taps on the dialog body
        // are consumed there and don't close it; only btn_close and a view with id root_view
        // dismiss.
        view.findViewById(R.id.layout_dialog).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);

        Bundle args = getArguments();
        // The caller must put the VodItemInfo into the arguments as a Serializable under
        // ARG_VOD_INFO.
        VodItemInfo vodItemInfo = (VodItemInfo) args.getSerializable(ARG_VOD_INFO);

        presenter.loadTrailerList(vodItemInfo);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus goes to the trailer list each time the dialog resumes, not only the first time.
        rvTrailers.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.root_view:
                dismiss();
                break;
        }
    }

    @Override
    public void showTrailerList(VodItemInfo vodItem) {
        VodTrailerListAdapter adapter = new VodTrailerListAdapter(
                getContext(),
                vodItem.getTrailers(),
                view -> {
                    // The adapter position indexes vodItem.getTrailers(); it is
                    // RecyclerView.NO_POSITION (-1) if the row is no longer bound to the adapter.
                    int position = rvTrailers.getChildAdapterPosition(view);
                    presenter.onListItemClick(vodItem, position, getString(R.string.vod_info_trailer));
                }
        );

        rvTrailers.setLayoutManager(new LinearLayoutManager(getContext()));
        rvTrailers.setAdapter(adapter);
    }

    @Override
    public void playVodUrl(Parcelable event) {
        Intent intent = new Intent(getContext(), VodCatchupPlayerActivity.class);
        // The player activity gets the trailer event plus two boolean extras under the keys it
        // reads, both set to true.
        intent.putExtra("event_item", event);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        startActivity(intent);
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }
}
