/*
 * Keeps one process-wide registry of listener lists and relays change events from whoever calls a
 * notify method to every listener registered for that event type. Each event type has its own
 * ArrayList, its own listener interface, and its own add, remove and notify methods. Notify calls
 * listeners in registration order, on the caller's thread. Listeners are held strongly until
 * removed, so a screen that registers must remove itself before it is discarded.
 */
package com.alrivex.app.task;

import com.alrivex.app.entity.javabean.PushMessageObject;
import com.alrivex.app.entity.javabean.PushObject;

import java.util.ArrayList;
import java.util.HashMap;

public class QDataModule {
	/**
	 * 代码原理：<br>
	 * 观察者模式来进行消息的传递 <br>
	 * 主要监听的是数据改变的变化 <br>
	 * 内部类实现从下往上的传递<br>
	 * 例如：外部先定义一个listener 在Application或者实现外部的activity 从事件监听的数据带进来，
	 * 外部的listener实现当产生数据变化的内部类listener就去通知外部的类进行相关的操作 <br>
	 * 例如，一个view要监听登陆而产生的用户信息变化，当登陆token变化时，通知用户信息变更。 <br>
	 * 在view中实现 用户信息监听，当内部类知道token变化后，调用外部的用户数据变化的接口，随后实现刷新view的数据变化<br>
	 */
	private static QDataModule instance = new QDataModule();

	/**
	 * Returns the instance created when the class loads. Objects built with the public constructor
	 * get their own separate lists.
	 */
	public static QDataModule getInstance() {
		return instance;
	}

	/**
	 * The lists allow duplicates, so adding the same listener twice makes it fire twice per
	 * notify.
	 */
	private ArrayList<OnHeaderChangeListener> headerChangeListenerList;

	private ArrayList<OnPushRemindMessageListener> pushRemindNotificationListenerList;
	private ArrayList<OnPushMessageListener> pushNotificationListenerList;

	private ArrayList<OnFragmentChangeListener> onFragmentChangeListener;

	private ArrayList<OnUserStateChangedListener> onUserStateChangedListener;

	private ArrayList<OnRemainingNumberChangedListener> onRemainingNumberChangedListener;

	private ArrayList<OnMyTreasuryChangedListener> onMyTreasuryChangedListener;

	private ArrayList<OnFragHomeChild2ChangedListener> onFragHomeChild2ChangedListener;

    private ArrayList<OnFragNotificationDeleteChangedListener> onFragNotificationDeleteChangedListeners;

    private ArrayList<OnFragTabChangedListener> onFragTabChangedListeners;

    /**
     * 构造一个类单例
     */
    public QDataModule() {
        // Every list is created here, so add, remove and notify never meet a null list.
        headerChangeListenerList = new ArrayList<OnHeaderChangeListener>();

        pushRemindNotificationListenerList = new ArrayList<OnPushRemindMessageListener>();
        pushNotificationListenerList = new ArrayList<OnPushMessageListener>();

        onFragmentChangeListener = new ArrayList<OnFragmentChangeListener>();
        onUserStateChangedListener = new ArrayList<OnUserStateChangedListener>();
        onRemainingNumberChangedListener = new ArrayList<OnRemainingNumberChangedListener>();
        onMyTreasuryChangedListener = new ArrayList<OnMyTreasuryChangedListener>();
        onFragHomeChild2ChangedListener = new ArrayList<OnFragHomeChild2ChangedListener>();
        onFragNotificationDeleteChangedListeners = new ArrayList<OnFragNotificationDeleteChangedListener>();
        onFragTabChangedListeners = new ArrayList<OnFragTabChangedListener>();
    }

	/**
	 * Header change listener
	 */
	public interface OnHeaderChangeListener {
		public void onChanged(String value);
	}

	/**
	 * Fragment change listener
	 */
	public interface OnFragmentChangeListener {
		public void onChanged(int index);
	}

	/**
	 * UserState change listener
	 */
	public interface OnUserStateChangedListener {
		public void onChanged();
	}
    /**
     * RemainingNumber change listener
     */
    public interface OnRemainingNumberChangedListener {
        public void onChanged();
    }
    /**
     * MyTreasury change listener
     */
    public interface OnMyTreasuryChangedListener {
        public void onChanged();
    }
    /**
     * FragHomeChild2 change listener
     */
    public interface OnFragHomeChild2ChangedListener {
        public void onChanged();
    }

    /**
     * FragNotification delete change listener
     */
    public interface OnFragNotificationDeleteChangedListener {
        public void onChanged();
    }

    /**
     * FragTab change listener
     */
    public interface OnFragTabChangedListener {
        public void onChanged();
    }

	/**
	 * Calls each header listener with the same value. A listener must not add or remove header
	 * listeners inside onChanged, because changing an ArrayList during its for-each loop throws
	 * ConcurrentModificationException.
	 */
	public void notifyHeaderChangeListener(String value) {
		for (OnHeaderChangeListener listener : headerChangeListenerList) {
			listener.onChanged(value);
		}
	}

	public void addHeaderListener(OnHeaderChangeListener listener) {
		headerChangeListenerList.add(listener);
	}

	/**
	 * ArrayList.remove(Object) removes only the first match by equals. A listener that was never
	 * added is ignored.
	 */
	public void removeHeaderListener(OnHeaderChangeListener listener) {
		headerChangeListenerList.remove(listener);
	}

	/**
	 * The same map object goes to every listener, so a change one listener makes to it is seen by
	 * the listeners after it.
	 */
	public void notifyPushRemindNotificationListener(HashMap<String, PushObject> map) {
		for (OnPushRemindMessageListener listener : pushRemindNotificationListenerList) {
			listener.onPushRemindMessage(map);
		}
	}

	public void addPushRemindMessageListener(OnPushRemindMessageListener listener) {
		pushRemindNotificationListenerList.add(listener);
	}

	public void removePushRemindMessageListener(OnPushRemindMessageListener listener) {
		pushRemindNotificationListenerList.remove(listener);
	}

	/**
	 * Push listener
	 */
	public interface OnPushRemindMessageListener {
		void onPushRemindMessage(HashMap<String, PushObject> map);
	}

	/**
	 * The single PushMessageObject argument reaches every push listener in registration order.
	 */
	public void notifyPushNotificationListener(PushMessageObject map) {
		for (OnPushMessageListener listener : pushNotificationListenerList) {
			listener.onPushMessage(map);
		}
	}

	public void addPushMessageListener(OnPushMessageListener listener) {
		pushNotificationListenerList.add(listener);
	}

	public void removePushMessageListener(OnPushMessageListener listener) {
		pushNotificationListenerList.remove(listener);
	}

	/**
	 * Push listener
	 */
	public interface OnPushMessageListener {
		void onPushMessage(PushMessageObject pushMessageObject);
	}

	/**
	 * index is forwarded as given, and nothing here checks its range.
	 */
	public void notifyFragmentChangeListener(int index) {
		for (OnFragmentChangeListener listener : onFragmentChangeListener) {
			listener.onChanged(index);
		}
	}

	public void addFragmentChangeListener(OnFragmentChangeListener listener) {
        onFragmentChangeListener.add(listener);
	}

	public void removeFragmentChangeListener(OnFragmentChangeListener listener) {
		onFragmentChangeListener.remove(listener);
	}

	/**
	 * Carries no data, so listeners must read the changed user state themselves.
	 */
	public void notifyUserStateChangeListener() {
		for (OnUserStateChangedListener listener : onUserStateChangedListener) {
			listener.onChanged();
		}
	}

	public void addUserStateChangeListener(OnUserStateChangedListener listener) {
        onUserStateChangedListener.add(listener);
	}

	public void removeUserStateChangedListener(OnUserStateChangedListener listener) {
        onUserStateChangedListener.remove(listener);
	}

    /**
     * No count travels with this event, so listeners read the new number from their own source.
     */
    public void notifyRemainingNumberChangeListener() {
        for (OnRemainingNumberChangedListener listener : onRemainingNumberChangedListener) {
            listener.onChanged();
        }
    }

    public void addRemainingNumberChangeListener(OnRemainingNumberChangedListener listener) {
        onRemainingNumberChangedListener.add(listener);
    }

    public void removeRemainingNumberChangedListener(OnRemainingNumberChangedListener listener) {
        onRemainingNumberChangedListener.remove(listener);
    }

    /**
     * Same no-argument pattern as the other change events, and it only walks its own list.
     */
    public void notifyMyTreasuryChangeListener() {
        for (OnMyTreasuryChangedListener listener : onMyTreasuryChangedListener) {
            listener.onChanged();
        }
    }

    public void addMyTreasuryChangeListener(OnMyTreasuryChangedListener listener) {
        onMyTreasuryChangedListener.add(listener);
    }

    public void removeMyTreasuryChangedListener(OnMyTreasuryChangedListener listener) {
        onMyTreasuryChangedListener.remove(listener);
    }

    /**
     * Reaches only listeners added through addFragHomeChild2ChangeListener.
     */
    public void notifyFragHomeChild2ChangeListener() {
        for (OnFragHomeChild2ChangedListener listener : onFragHomeChild2ChangedListener) {
            listener.onChanged();
        }
    }

    public void addFragHomeChild2ChangeListener(OnFragHomeChild2ChangedListener listener) {
        onFragHomeChild2ChangedListener.add(listener);
    }

    public void removeFragHomeChild2ChangedListener(OnFragHomeChild2ChangedListener listener) {
        onFragHomeChild2ChangedListener.remove(listener);
    }

    /**
     * Fires after a notification delete is reported; the event carries nothing about which record
     * was removed.
     */
    public void notifyFragNotificationDeleteChangeListener() {
        for (OnFragNotificationDeleteChangedListener listener : onFragNotificationDeleteChangedListeners) {
            listener.onChanged();
        }
    }

    public void addFragNotificationDeleteChangeListener(OnFragNotificationDeleteChangedListener listener) {
        onFragNotificationDeleteChangedListeners.add(listener);
    }

    /**
     * Its name drops the Frag prefix of the matching add method, but it removes from the same list
     * that addFragNotificationDeleteChangeListener fills.
     */
    public void removeNotificationDeleteChangedListener(OnFragNotificationDeleteChangedListener listener) {
        onFragNotificationDeleteChangedListeners.remove(listener);
    }

    /**
     * With no tab listeners registered, the loop does nothing.
     */
    public void notifyFragTabChangeListener() {
        for (OnFragTabChangedListener listener : onFragTabChangedListeners) {
            listener.onChanged();
        }
    }

    public void addFragTabChangeListener(OnFragTabChangedListener listener) {
        onFragTabChangedListeners.add(listener);
    }

    public void removeFragTabChangedListener(OnFragTabChangedListener listener) {
        onFragTabChangedListeners.remove(listener);
    }
}
