package test;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Frame showing three balls, each moved by its own thread. The first two
 * balls wait at the final position; when the third one gets there, all
 * balls are reset and the waiting threads are woken up.
 */
public class MovingBalls extends Frame implements Runnable {

	int finalPosition;
	int x1, x2, x3;
	Thread t1, t2, t3;

	public MovingBalls() {
		setLayout(new FlowLayout());
		x3 = x2 = x1 = 40;
		finalPosition = 500;
		t1 = new Thread(this);
		t2 = new Thread(this);
		t3 = new Thread(this);
		t1.start();
		t2.start();
		t3.start();
		/*
		 * Exit the program when the window is closed.
		 */
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				System.exit(0);
			}
		});
	}

	/**
	 * All three threads share this method and pick their ball by thread identity. Ball 1 steps 20,
	 * ball 2 steps 15 and ball 3 steps 10 pixels per 100 ms.
	 */
	public void run() {
		try {
			while (true) {
				synchronized (this) {

					if (Thread.currentThread() == t1) {
						if (x1 >= finalPosition) {
							x1 = finalPosition;
							wait();
						} else {
							// wait(100) pauses while releasing the monitor, so the other threads
							// can move in the meantime.
							wait(100);
							x1 += 20;
						}
						repaint();
					}

					if (Thread.currentThread() == t2) {
						if (x2 >= finalPosition) {
							// 40 + 31*15 = 505, so ball 2 overshoots and is clamped back to 500.
							x2 = finalPosition;
							wait();
						} else {
							wait(100);
							x2 += 15;
						}
						repaint();
					}

					if (Thread.currentThread() == t3) {
						// Ball 3 needs 46 steps from 40 to 500, more than ball 1 (23) or ball 2
						// (31). It resets everything and wakes the parked threads, then moves on
						// without waiting.
						if (x3 >= finalPosition) {
							x3 = 40;
							x2 = 40;
							x1 = 40;
							notifyAll();
						} else {
							wait(100);
							x3 += 10;
						}
						repaint();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void paint(Graphics g) {
		g.setColor(Color.red);
		g.fillOval(x1, 50, 50, 50);
		g.fillOval(x2, 150, 50, 50);
		g.fillOval(x3, 250, 50, 50);
	}

	public static void main(String args[]) {
		MovingBalls mb = new MovingBalls();
		mb.setSize(600, 350);
		mb.setVisible(true);
		mb.setResizable(false);
	}

}
