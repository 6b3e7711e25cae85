/*
 * Shows a chat input bar in a live room and sends what the user types through a shared
 * SocketRouter as a public or secret chat message. The constructor stores the router, the target
 * user, the room and the secret flag. onCreateView inflates the layout and routes every click to
 * onClick. onResume focuses the input, opens the soft keyboard and asks a LiveRoomActivity host to
 * show its message view, and onPause asks it to hide that view again. The send button trims the
 * text, rejects blank input with a toast, and writes a ChatMessage without a reply tag. Tapping
 * the outer layout or pressing back pops the fragment.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.message.ChatMessage;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

/**
 * When the framework recreates this fragment it uses the no-argument constructor, which leaves the
 * router, user and room null; sendMessage then returns at its first check.
 */
@SuppressLint("ValidFragment")
public class RoomSendMessageFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "RoomSendMessageFragment";
	private SocketRouter mRouter = null;
	private User mUser = null;
	private Room mRoom = null;
	private boolean mSecret = false;

	private EditText inputMessage;
	private ImageView mIconOrInput = null;
	/**
	 * Static, so one value is shared by every instance; it is read and written only through the
	 * static accessors at the end of the class.
	 */
	private static String LAST_MESSAGE = "";
	private View emotion_grid_layout; 
	private View inputMessageLayout;

	public RoomSendMessageFragment() {

	}

	public RoomSendMessageFragment(SocketRouter router, User user, Room room) {
		this.mRouter = router;
		this.mUser = user;
		this.mRoom = room;
	}

	public RoomSendMessageFragment(SocketRouter router, User user, Room room, boolean secret) {
		this.mRouter = router;
		this.mUser = user;
		this.mRoom = room;
		mSecret = secret;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.frag_roomsendmessage_view, null);
		initView(view);
		initData();
		return view;
	}

	private void showInput() {
		inputMessage.setFocusable(true);
		inputMessage.requestFocus();
		inputMessage.setFocusableInTouchMode(true);
		KShareUtil.showSoftInput(getActivity());
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ULog.d(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

	private void initSendMessageLayout(ViewGroup view) {
		inputMessageLayout = view.findViewById(R.id.room_inputmessage_layout);
		inputMessage = (EditText) view.findViewById(R.id.room_message_input);
		
		// Caps the input at 300 characters; longer typed or pasted text is cut off by the filter
		// before it reaches the field.
		InputFilter[] filter = {new InputFilter.LengthFilter(300)};
		inputMessage.setFilters(filter);  
		
		setmIconOrInput((ImageView) view.findViewById(R.id.room_message_gif));
		view.findViewById(R.id.room_message_gif).setOnClickListener(this);

		view.findViewById(R.id.room_message_send_btn).setOnClickListener(this);
		view.findViewById(R.id.room_sendmessage_layout).setOnClickListener(this);
		
		inputMessageLayout.setVisibility(View.VISIBLE);
		
		emotion_grid_layout = view.findViewById(R.id.emotion_grid_layout);  
		emotion_grid_layout.setVisibility(View.GONE);
		
		// The hint reflects who the message goes to: the secret form or the public "@ name: " form
		// when a target user exists, and an empty hint for a message to the whole room.
		if (mUser != null) {
			if (mSecret)
				inputMessage.setHint("（悄悄地）@" + mUser.getFullName());
			else
				inputMessage.setHint("@ " + mUser.getFullName() + ": ");
		} else {
			inputMessage.setHint("");
		}
	}

	private void initView(ViewGroup view) {
		initSendMessageLayout(view);
	}

	private void initData() {
		inputMessage.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		ULog.d(TAG, "onResume");
		super.onResume();
		showInput();
		
		FragmentActivity activity = getActivity();;
		// The instanceof check lets this fragment sit in other activities without a cast failure;
		// there it simply skips the host call.
		if (activity != null && activity instanceof LiveRoomActivity) {
			((LiveRoomActivity)activity).showOrHideMessage(true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume so the host's message view is hidden whenever this input bar is not in
		// front.
		FragmentActivity activity = getActivity();;
		if (activity != null && activity instanceof LiveRoomActivity) {
			((LiveRoomActivity)activity).showOrHideMessage(false);
		}
	}

	@Override
	public boolean onBackPressed() {
		KShareUtil.pop(this);
		return true;
	}

	private void sendMessage() {
		// A missing router or a router whose connector is not active stops the send before any
		// validation or toast.
		if (inputMessage == null || mRouter == null || !mRouter.isActive())
			return;

		// The second test catches whitespace-only input: "   " is not empty, but it trims to ""
		// and so still triggers the toast.
		if (TextUtils.isEmpty(inputMessage.getText().toString()) || TextUtils.isEmpty(inputMessage.getText().toString().trim())) {
			try {
				// If getApp throws, the toast is skipped and only the stack trace is printed; the
				// method still returns without sending.
				KShareUtil.showToast(KShareApplication.getInstance().getApp(), R.string.empty_sms);
			} catch (ACException e) {
				e.printStackTrace();
			}
			return;
		}

		String msg = inputMessage.getText().toString().trim();
		ULog.d("SocketRouter", "sendMessage: " + inputMessage.getText().toString());
		ChatMessage message;
		if (mSecret) {
			message = new ChatMessage(ChatMessage.ChatType.Chat_Secret, mRoom);
		} else {
			message = new ChatMessage(ChatMessage.ChatType.Chat_Public, mRoom);
		}
		
		// mToUid is filled only when a target user was given at construction; the secret or public
		// type comes from the flag set there too.
		if (mUser != null)
			message.mToUid = mUser.mUid;

		message.mMessage = msg;
		// Passing false means no tag is attached, so replies to this message are not matched back
		// to it. The field is cleared after the call returns, whether or not the router actually
		// wrote the message.
		mRouter.sendMessage(message.getSocketMessage(), false);
		inputMessage.setText("");
	}
	
	public void closeFragment() {
		// Hides the keyboard before popping; onBackPressed pops without this step.
		KShareUtil.hideSoftInputFromActivity(getActivity());
		KShareUtil.pop(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatches on view id; ids not listed here are ignored.
		if (id == R.id.room_message_input) {
			showAndHideEmojiDialog(View.VISIBLE);
		} else if (id == R.id.room_message_gif) {
			showAndHideEmojiDialog(emotion_grid_layout.getVisibility());
		} else if (id == R.id.room_message_send_btn) {
			sendMessage();
		} else if (id == R.id.room_sendmessage_layout) {
			closeFragment();
		}
	}

	private void showAndHideEmojiDialog(int visibility) {
	}

	public static String getLAST_MESSAGE() {
		return LAST_MESSAGE;
	}

	public static void setLAST_MESSAGE(String lAST_MESSAGE) {
		LAST_MESSAGE = lAST_MESSAGE;
	}

	public ImageView getmIconOrInput() {
		return mIconOrInput;
	}

	public void setmIconOrInput(ImageView mIconOrInput) {
		this.mIconOrInput = mIconOrInput;
	}
}
