/*
 * Keeps one socket connection to the configured host and port and drives the send queue from a run
 * loop: while unconnected it closes old streams and reconnects at most every 8 seconds when a
 * network is available, while connected it processes the queue. A SocketReader passes parsed
 * packets to onPacket and read errors to onError, which disconnects and so returns the loop to
 * reconnecting. Stop ends the loop, which then closes everything.
 */
package com.prinono.app;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;

public class TcpClient<T extends PushPacket> extends SendQueue<T>
{
	protected InputStream inputStream;
	private Socket socket;
	private SocketReader reader;
	private OutputStream outputStream;
	public enum ConnectState
	{ UnConnect, Connecting, Connected, Stop };

	private String host;
	private int port;
	private int retryLimit = 2;
	protected volatile ConnectState state = ConnectState.UnConnect;
	private long lastConnectTime;

	protected void closeStreams() throws IOException
	{
		if (reader != null)
		{
			reader.shutdown();
			reader = null;
		}

		if (socket != null)
		{
			socket.close();
			socket = null;
		}

		if (inputStream != null)
		{
			inputStream.close();
			inputStream = null;
		}

		if (outputStream != null)
		{
			outputStream.close();
			outputStream = null;
		}
	}

	/**
	 * Once Stop is set no later state is accepted, so a disconnect or connect racing with stop
	 * cannot restart the loop.
	 */
	private synchronized void setState(ConnectState state)
	{
		if (this.state == ConnectState.Stop)
		{
			return;
		}

		Log.d("TCP", "ClientActivity change state -> " + state);

		this.state = state;
	}

	private void connectIfDue() throws Exception
	{
		long now = System.currentTimeMillis();
		if (now - lastConnectTime < 8000)
		{
			return;
		}

		if (NetworkUtil.getNetworkType(MessageUtils.appContext.getApplicationContext()) == NetworkUtil.NetType.UNABLE)
		{
			return;
		}

		connect();
	}

	protected void setHost(String host)
	{
		this.host = host;
	}

	protected void setPort(int port)
	{
		this.port = port;
	}

	protected String getHost()
	{
		return host;
	}

	protected int getPort()
	{
		return port;
	}

	@Override
	protected void onError(Exception ex)
	{
		this.disconnect();
	}

	protected void onPacket(PacketParser parser)
	{
	}

	public void disconnect()
	{
		try
		{
			closeStreams();
			setState(ConnectState.UnConnect);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			onError(e);
		}
	}

	@Override
	public void stop()
	{
		setState(ConnectState.Stop);
	}

	protected void connect() throws Exception
	{
		try
		{
			// Stamped before anything can fail, so failed attempts are also spaced 8 seconds apart
			// by connectIfDue.
			lastConnectTime = System.currentTimeMillis();
			beforeConnect();
			setState(ConnectState.Connecting);

			socket = new Socket();
			socket.connect(new InetSocketAddress(getHost(), getPort()), 10000);
			socket.setKeepAlive(true);

			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();

			setOutputStream(outputStream);

			reader = new SocketReader(this, inputStream)
			{
				@Override
				protected void onPacketReceived(PacketParser packet)
				{
					super.onPacketReceived(packet);
					TcpClient.this.onPacket(packet);
				}

				@Override
				protected void onReadError(Exception ex)
				{
					super.onReadError(ex);
					TcpClient.this.onError(ex);
				}
			};
			reader.start();
			setState(ConnectState.Connected);
		}
		catch (Exception ex)
		{
			// count the failed attempt; packets out of retries are dropped
			synchronized (packets)
			{
				// Each failed attempt adds one to every queued packet's retry count; a packet
				// already at its maximum is removed and passed to onItemDone, so with maxRetry 5
				// the sixth failure drops it.
				for (Iterator<T> it = packets.iterator(); it.hasNext();)
				{
					T item = it.next();
					if (item.getRetryCount() < item.getMaxRetry())
					{
						item.setRetryCount(item.getRetryCount() + 1);
					}
					else
					{
						it.remove();
						onItemDone(item);
					}
				}
			}

			setState(ConnectState.UnConnect);
			// Rethrown so run's catch calls onError, which disconnects and leaves the state
			// UnConnect.
			throw ex;
		}
	}

	@Override
	public void run()
	{
		while (state != ConnectState.Stop)
		{
			try
			{
				if (state == ConnectState.UnConnect)
				{
					closeStreams();
					connectIfDue();
				}
				else if (state == ConnectState.Connected)
				{
					processQueue();
				}

				Thread.sleep(loopInterval);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				onError(ex);
			}
		}

		try
		{
			closeStreams();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void checkRetry(T packet, long now) throws Exception
	{
		// With retryLimit 2, a packet whose retry count reaches 2, 4 and so on triggers this:
		// every queued packet's max retries shrink by the retries used and its count resets, for
		// example max 5 and count 2 become max 3 and count 0, then the exception goes to the
		// caller.
		if(packet.getRetryCount() > 0 && packet.getRetryCount() % retryLimit == 0)
		{
			for(PushPacket p : packets)
			{
				p.setMaxRetry(p.getMaxRetry() - p.getRetryCount());
				p.setRetryCount(0);
			}
			throw new Exception(String.format("package reTry over %s time", retryLimit));
		}

		super.checkRetry(packet, now);
	}
}
