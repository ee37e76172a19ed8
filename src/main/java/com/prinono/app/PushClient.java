/*
 * Runs the push protocol on top of TcpClient's queue: each connect marks the client online, puts a
 * single LoginPacket at the head of the queue and enqueues the shared heartbeat. Each parsed
 * incoming packet is mapped by command byte to a handler class, built by reflection with this
 * client and the parser, then run. Outgoing chat messages travel in ChatPacket subclasses that
 * call the caller's actions, and finished chat packets are reported through onSendResult.
 */
package com.prinono.app;

import android.text.TextUtils;
import android.widget.Toast;

import com.melvirex.sled.tcp.push.receive.HeartbeatReceiptHandler;
import com.melvirex.sled.tcp.push.receive.MessageReceiptHandler;
import com.melvirex.sled.tcp.push.receive.ReceiveErrorMsgHandler;
import com.melvirex.sled.tcp.push.receive.ReceiveMsgHandler;
import com.melvirex.sled.tcp.push.receive.ReceiveMsgReadHandler;
import com.melvirex.sled.tcp.push.receive.ReceiveOffLineMsgEndHandler;
import com.melvirex.sled.tcp.push.receive.ReceiveOffLineMsgSectionHandler;
import com.melvirex.sled.tcp.push.receive.SocketVerifyHandler;
import com.melvirex.sled.tcp.push.receive.SocketVerifyLoseHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public abstract class PushClient extends TcpClient<PushPacket>
{
	// key is command code
	protected Map<Byte, Class<?>> handlers = new HashMap<Byte, Class<?>>();

	// send heartbeat interval
	protected long heartbeatInterval = 30 * 1000; // default 30 second
	protected PushPacket heartbeatPacket;

	public PushClient()
	{
		registerHandlers();
	}

	protected void registerHandlers()
	{
		// Each command byte maps to one handler class; a repeated key would replace the earlier
		// class, and any unmapped command fails in onPacket.
		handlers.put((byte) 0xc8, SocketVerifyHandler.class);
		handlers.put((byte) 0x63, SocketVerifyLoseHandler.class);
		handlers.put((byte) 0x16, HeartbeatReceiptHandler.class);
		handlers.put((byte) 0x3, ReceiveMsgHandler.class);
		handlers.put((byte) 0xd, MessageReceiptHandler.class);
		handlers.put((byte) 0x65, ReceiveOffLineMsgSectionHandler.class);
		handlers.put((byte) 0x61, ReceiveOffLineMsgEndHandler.class);
		handlers.put((byte) 0x62, ReceiveErrorMsgHandler.class);
		handlers.put((byte) 0x13, ReceiveMsgReadHandler.class);
	}

	public abstract void writeMessage(ChatMessage message);

	public abstract void onReady();

	public abstract void onClosed();

	public abstract ChatMessage prepareMessage(ChatMessage msg);

	public abstract ChatMessage parseMessage(String json) throws Exception;

	public abstract void onSendResult(ChatMessage msg, int code, boolean isSend);

	protected ServerConfig serverConfig = null;
	protected boolean online = false;

	/**
	 * Must run before connect, because sendLogin reads the token and device id from serverConfig.
	 */
	public void applyConfig(ServerConfig config)
	{
		super.setHost(config.getHost());
		super.setPort(config.getPort());
		serverConfig = config;
	}

	@Override
	protected void onPacket(PacketParser parser)
	{
		super.onPacket(parser);

		try
		{
			// An unmapped command, a handler lacking a (PushClient, PacketParser) constructor, or
			// a failing handle call all end in the catch below, which only prints, so the packet
			// is dropped without reaching onError.
			Class<?> handlerClass = handlers.get(parser.getCmd());
			if (handlerClass == null)
			{
				throw new Exception("receive handler can not find! cmd code is " + parser.getCmd());
			}

			ReceiveHandler handler = (ReceiveHandler) handlerClass.getConstructor(new Class[] { PushClient.class, PacketParser.class }).newInstance(this, parser);
			handler.handle();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Hook for the end of an offline batch (0x61); the link stays as it is.
	 */
	public void reconnectIfNeeded()
	{
	}

	public void setOffline()
	{
		online = false;
	}

	public void sendMessage(final ChatMessage src, final Callbacks.Action sendFinished, final Callbacks.Action sendFail)
	{
		try
		{
			ChatPacket p = new ChatPacket(src)
			{
				@Override
				protected void onSent()
				{
					super.onSent();

					if (sendFinished != null)
					{
						sendFinished.invoke();
					}

					// After the caller's finish action, a toast shows status.tag only when a
					// status has been set, is not acked and has a non-empty tag.
					if (status != null && !status.acked)
					{
						if (!TextUtils.isEmpty(status.tag))
						{
							ToastUtils.showToast(status.tag, Toast.LENGTH_SHORT);
						}
					}
				}

				@Override
				protected void onSendFailed()
				{
					super.onSendFailed();
					
					if (sendFail != null)
					{
						sendFail.invoke();
					}
				}
			};
			enqueue(p);
		}
		catch (Exception e)
		{
			// Reached when building the packet's JSON fails; the failure action then runs on the
			// calling thread and nothing is queued.
			e.printStackTrace();

			if (sendFail != null)
			{
				sendFail.invoke();
			}
		}
	}

	public void send(ChatMessage msg)
	{
		sendMessage(msg, null, null);
	}

	@Override
	public void stop()
	{
		// The parent stop runs on a new thread after a 3 second sleep, so this call returns at
		// once and the run loop keeps working during the delay.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(3 * 1000);
					PushClient.super.stop();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * One heartbeat packet is created lazily and reused for every send, keeping its interval and
	 * retry state across connections.
	 */
	public PushPacket getHeartbeat()
	{
		if (heartbeatPacket == null)
		{
			heartbeatPacket = new HeartbeatPacket(heartbeatInterval);
		}
		return heartbeatPacket;
	}

	@Override
	protected void connect() throws Exception
	{
		super.connect();

		online = true;

		sendLogin();

		// prepareSend resets the heartbeat's retries and interval, and its last send time is set 5
		// seconds in the past before it is queued.
		getHeartbeat().prepareSend();
		getHeartbeat().setLastSendTime(System.currentTimeMillis() - 5000);
		sendHeartbeat();
	}

	public void sendHeartbeat()
	{
		enqueue(getHeartbeat());
	}

	public void sendLogin() throws JSONException
	{
		PushPacket present = new LoginPacket(serverConfig.getDeviceId(), serverConfig.getAccessToken());

		// Under the queue lock any older LoginPacket is removed and the new one goes to index 0,
		// so after a reconnect exactly one login sits ahead of all queued packets.
		synchronized (packets)
		{
			for (Iterator<PushPacket> it = packets.iterator(); it.hasNext();)
			{
				if (it.next() instanceof LoginPacket)
				{
					it.remove();
				}
			}

			packets.add(0, present);
		}
	}

	public ChatPacket findChatItem(String msgId)
	{
		synchronized (packets)
		{
			for (Iterator<PushPacket> it = packets.iterator(); it.hasNext();)
			{
				PushPacket p = it.next();
				if (!(p instanceof ChatPacket))
				{
					continue;
				}

				ChatPacket item = (ChatPacket) p;

				if (item.getMessage() != null && item.getMessage().getMsgId().equals(msgId))
				{
					return item;
				}
			}
			return null;
		}
	}

	public void requestOffline() throws Exception
	{
		PushPacket present = new OfflineRequestPacket();
		enqueue(present);
	}

	@Override
	public void onItemDone(PushPacket p)
	{
		// Every finished ChatPacket is reported with code 2 and true, including those
		// TcpClient.connect drops after their retries run out.
		super.onItemDone(p);

		if (p instanceof ChatPacket)
		{
			onSendResult(((ChatPacket) p).getMessage(), 2, true);
		}
	}

	@Override
	protected void checkRetry(PushPacket packet, long now) throws Exception
	{
		// When the heartbeat reaches a retry check its interval drops to 15 seconds until the next
		// connect calls prepareSend.
		if(packet == getHeartbeat())
		{
			packet.setInterval(15 * 1000L);
		}

		super.checkRetry(packet, now);
	}
}
