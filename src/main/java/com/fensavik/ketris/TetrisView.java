/*
 * Runs a falling-block game on a Button and paints its board, whose cells show images built from a
 * block's cho, jung and jong indices. A RedrawHandler sends itself delayed messages, and each
 * message calls setGameCommandWithDelay. That method advances the Model, calls invalidate and
 * books the next message, so each tick is move, draw, reschedule. onDraw paints changed cells into
 * a persistent off-screen bitmap and then copies that bitmap to the canvas. Cell images are
 * layered from a background bitmap and drawables found by name through reflection on R.drawable.
 * onSizeChanged must run before drawing, because cellSize and frameOffset stay null until it sets
 * them.
 */
package com.fensavik.ketris;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensavik.ketris.game.Hblock;
import com.fensavik.ketris.game.Model;

import java.lang.reflect.Field;
import java.util.Random;

public class TetrisView extends Button {

	/**
	 * Margin kept on each side when onSizeChanged works out the cell size; the final offsets are
	 * recomputed afterwards to center the board.
	 */
	private final static int FRAME_OFFSET_BASE = 10;
	/**
	 * Used two ways: as a factor, so every block bitmap is two cells wide and two cells high, and
	 * as a 2-pixel shift when placing a block, e.g. cell side 40 and col 3 give x = frameOffset.x
	 * + 120 + 2 and an 80x80 bitmap.
	 */
	private static final int BLOCK_OFFSET = 2;
	private static final int NUM_BG_IMAGE = 6;
	/**
	 * View whose background makeBorderOfGameErea replaces; it must be set before onSizeChanged
	 * runs.
	 */
	TetrisView tv;
	/**
	 * Layout captured as a bitmap for English-mode cells; while it is null, the composited images
	 * are used even when flagEnglish is true.
	 */
	FrameLayout iv;
	public ImageView tvBlockimage;
	public TextView tvEngCho, tvEngJung, tvEngJong;
	public FrameLayout tvEngLayout;

	private static Random random = new Random();

	public boolean flagEnglish;
	private int width;
	
	private int height;


	private RedrawHandler redrawHandler = new RedrawHandler(this);

	private final Paint paint = new Paint();



	public int speedy_moving = 80;
	/**
	 * Static, so it is shared by every instance; it is both the tick period of redrawHandler and
	 * the minimum gap between two applied moves.
	 */
	private static int delay_moving = 500;




	/**
	 * cellSize and frameOffset are null until onSizeChanged, and most drawing methods dereference
	 * them.
	 */
	private Dimension cellSize = null;
	private Dimension frameOffset = null;
	private Model model = null;
	/**
	 * Time in milliseconds of the last move that setGameCommandWithDelay applied, compared against
	 * delay_moving.
	 */
	private long lastMove = 0;
	public TetrisView(Context context, AttributeSet as) {
		super(context, as);
	}

	public TetrisView(Context context, AttributeSet as, int defStyle) {
		super(context, as, defStyle);
	}

	public void setTetrisView(TetrisView tv) {
		this.tv = tv;
	}

	public void setBlockImageView(FrameLayout iv) {
		this.iv = iv;
	}

	/**
	 * Must be called before any English-mode draw with a non-null iv, because assignBlockImage
	 * writes into these views directly.
	 */
	public void setEngVariables(boolean falgEng, FrameLayout tvEngLayout, TextView tvEngCho, TextView tvEngJung, TextView tvEngJong, ImageView tvBlockimage) {
		this.flagEnglish = falgEng;
		this.tvEngLayout = tvEngLayout;
		this.tvEngCho = tvEngCho;
		this.tvEngJung = tvEngJung;
		this.tvEngJong = tvEngJong;
		this.tvBlockimage = tvBlockimage;
	}
	/**
	 * Reads a static int field of class c by its name; for a static field the object passed to
	 * getInt is ignored. Any exception, such as a missing name, yields -1, and callers treat a
	 * negative id as missing.
	 */
	public static int getResId(String variableName, Class<?> c) {
		try {
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}



	/**
	 * Draws the drawable into a new bitmap; the bounds are always two cells square, whatever width
	 * and height are passed, and every caller passes that same size.
	 */
	public Bitmap initBgImange(Resources r, int resourcId, int width, int height) {
		Drawable drawable =  r.getDrawable(resourcId);
		Bitmap outBmp = Bitmap.createBitmap(width, height,Config.ARGB_8888);
		Canvas canvas = new Canvas(outBmp);

		drawable.setBounds(0, 0, cellSize.getWidth() * BLOCK_OFFSET, cellSize.getHeight() * BLOCK_OFFSET);
		drawable.draw(canvas);
		return outBmp;
	}

	/**
	 * i is zero-based and the name uses i+1; callers pass a prefix_1 ending in "_0" to pad one
	 * digit, so i=3 with "type_2_f_0" gives "type_2_f_04" and i=10 with "type_2_f_" gives
	 * "type_2_f_11".
	 */
	public Bitmap initEachConsonant(int i, Resources r, String prefix_1, String prefix_2, int width, int height) {
		int drawableId;
		if(i < 9) {
			drawableId = getResId(prefix_1 + String.valueOf(i+1), R.drawable.class) ;
		} else {
			drawableId = getResId(prefix_2 + String.valueOf(i+1), R.drawable.class) ;
		}
		Drawable d;
		// An unknown name gives -1 from getResId, so a transparent block is drawn in its place.
		if(drawableId >= 0) {
			d =  r.getDrawable(drawableId);
		} else {
			d =  r.getDrawable(R.drawable.block_transparent);
		}
		Bitmap outBmp = Bitmap.createBitmap(width, height,Config.ARGB_8888);
		Canvas canvas = new Canvas(outBmp);

		d.setBounds(0, 0, cellSize.getWidth() * BLOCK_OFFSET, cellSize.getHeight() * BLOCK_OFFSET);
		d.draw(canvas);
		return outBmp;


	}

	/**
	 * Same rendering as initEachConsonant, but the caller builds the whole resource name, padding
	 * included.
	 */
	public Bitmap initEachVowel(Resources r, String resourcName, int width, int height) {
		int drawableId;
		drawableId = getResId( resourcName, R.drawable.class) ;
		Drawable d;
		if(drawableId >= 0) {
			d =  r.getDrawable(drawableId);
		} else {
			d =  r.getDrawable(R.drawable.block_transparent);
		}

		Bitmap outBmp = Bitmap.createBitmap(width, height,Config.ARGB_8888);
		Canvas canvas = new Canvas(outBmp);

		d.setBounds(0, 0, cellSize.getWidth() * BLOCK_OFFSET, cellSize.getHeight() * BLOCK_OFFSET);
		d.draw(canvas);
		return outBmp;

	}

	/**
	 * Per-index image slots; loadBlockImage returns a slot unchanged when it is non-null and
	 * otherwise builds a fresh image from a drawable.
	 */
	private Bitmap[] lstChoImage_JungR = new Bitmap[Hblock.NUM_CHO];
	private Bitmap[] lstChoImage_JungD = new Bitmap[Hblock.NUM_CHO];
	private Bitmap[] lstChoImage_JungB = new Bitmap[Hblock.NUM_CHO];
	private Bitmap[] lstChoImage_JungR_Jong = new Bitmap[Hblock.NUM_CHO];
	private Bitmap[] lstChoImage_JungD_Jong = new Bitmap[Hblock.NUM_CHO];
	private Bitmap[] lstChoImage_JungB_Jong = new Bitmap[Hblock.NUM_CHO];
	private Bitmap[] lstJungImage = new Bitmap[Hblock.NUM_JUNG];
	private Bitmap[] lstJungImage_Jong = new Bitmap[Hblock.NUM_JUNG];
	private Bitmap[] lstJongImage_JungR = new Bitmap[Hblock.NUM_JONG];
	private Bitmap[] lstJongImage_JungD = new Bitmap[Hblock.NUM_JONG];
	private Bitmap[] lstJongImage_JungB = new Bitmap[Hblock.NUM_JONG];


	/**
	 * Filled by initPhonImage: 0 green, 1 blue, 2 brick, 3 bomb, 4 vertical multi-bomb, 5
	 * horizontal multi-bomb; getBlockImage indexes it with block.ndxBgImage and with fixed indices
	 * 2 to 5.
	 */
	private Bitmap[] lstBgImage = new Bitmap[NUM_BG_IMAGE];
	/**
	 * Kept between frames so that only changed cells are repainted; onSizeChanged sets it to null
	 * so the next onDraw allocates it again at the new size.
	 */
	public Bitmap bitmapGameArea = null;
	public Bitmap bitmapEmptyGameArea = null;
	public Bitmap bitmapBaseBlock = null;




	/**
	 * Needs cellSize; it renders the six background bitmaps at two-cell size and empties every
	 * glyph slot so they are built again at the current size.
	 */
	public void initPhonImage() {
		Resources r = getContext().getResources();
		int width = cellSize.getWidth() * BLOCK_OFFSET;
		int height = cellSize.getHeight() * BLOCK_OFFSET;
		int index;

		lstBgImage[0] = initBgImange(r, R.drawable.block_green, width, height);
		lstBgImage[1] = initBgImange(r, R.drawable.block_blue, width, height);
		lstBgImage[2] = initBgImange(r, R.drawable.block_block, width, height);
		lstBgImage[3] = initBgImange(r, R.drawable.bomb, width, height);
		lstBgImage[4] = initBgImange(r, R.drawable.multibomb_v, width, height);
		lstBgImage[5] = initBgImange(r, R.drawable.multibomb_h, width, height);

		for(index = 0 ; index < Hblock.NUM_CHO ; index++) {
			lstChoImage_JungR[index] = null;
			lstChoImage_JungD[index] = null;
			lstChoImage_JungB[index] = null;
			lstChoImage_JungR_Jong[index] = null;
			lstChoImage_JungD_Jong[index] = null;
			lstChoImage_JungB_Jong[index] = null;
		}

		for(index = 0 ; index < Hblock.NUM_JUNG ; index++) {
			lstJungImage[index] = null;
			lstJungImage_Jong[0] = null;
		}

		for(index = 0 ; index < Hblock.NUM_JONG ; index++) {
			lstJongImage_JungR[index] = null;
			lstJongImage_JungD[index] = null;
			lstJongImage_JungB[index] = null;
		}
	}



	private MainActivity activity;

	public void setModel(Model model) {
		this.model = model;
	}

	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Drops input while there is no model or the game is inactive; otherwise input takes the same
	 * throttled path as the timer tick.
	 */
	public void setGameCommand(Model.Move cmd) {
		if (null == model || !model.isGameActive()) {
			return;
		}

		setGameCommandWithDelay(cmd);
	}

	/**
	 * 화면을 다시 그린다. 
	 * 새 블럭이 추가될 때에는 delay를 줌.
	 */
	public void setGameCommandWithDelay(Model.Move cmd) {
		// A move is applied only after setFlagCommand or once more than delay_moving ms have
		// passed, e.g. delay 500 and lastMove 1000: a call at 1300 is skipped, but the next tick
		// is still booked at the end.
		long thisMoveTime = System.currentTimeMillis();

		if(flagCommand || (thisMoveTime -  lastMove) > delay_moving) {

			flagCommand = false;

			// While the model is rearranging, the move command is not used and the field is
			// rearranged instead.
			if(model.flagReArrangement == false) {
				model.genereteNewField(cmd);

				// Speedy-down keeps its short delay; any other move restores the saved delay.
				if(model.flagSpeedyDown == false) {
					restoreDelayTime();
				}

			} else {
				model.rearragneNewField();
			}

			invalidate();
			lastMove = thisMoveTime;

		}

		// The first call only clears flagStartGame and skips the new-block check below.
		if(	flagStartGame == false) {
			// A new block is started only when one is needed, nothing is paused, no jaso is queued
			// and no jump is pending; the model is then paused by code, ndxJaso is reset and the
			// method returns after booking the next tick.
			if(	model.flagCreateNewBlock == true && 
					model.flagNewBlockPause == false && 
					model.flagPause == false &&
					model.jasoArray.size() == 0 &&
					model.flagAfterJumpNext == false) {

				model.flagNewBlockPause = true;
				model.flagAfterJumpNext = false;
				model.getNextJaso();
				model.pauseGame_byCode();

				model.ndxJaso = 0;
				model.attachBrickBlock();
				invalidate();
				redrawHandler.sleep(delay_moving);

				return;
			}
		} else {
			flagStartGame = false;
		}

		// Books the next tick; without this line the game loop would stop after one step.
		redrawHandler.sleep(delay_moving);
	}

	/**
	 * Puts back the delay saved by setNewDelayTime and clears speedy-down; before any save,
	 * backupDelayTime holds delay_moving as it was at construction.
	 */
	public void restoreDelayTime() {
		delay_moving = backupDelayTime;
		model.flagSpeedyDown = false;
	}




	/**
	 * Static nested handler that holds its view explicitly; each message it handles is one game
	 * tick.
	 */
	static class RedrawHandler extends Handler {

		private final TetrisView owner;
		private RedrawHandler(TetrisView owner) {
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			if (null == owner.model) {
				return;
			}

			// endGame does not return from here, so the active check below still runs on the same
			// tick.
			if (owner.model.isGameOver()) {
				owner.activity.endGame();
			}

			if (owner.model.isGameActive()) {
				// With flagDelay set, the model's lastMove is replayed; otherwise the tick moves
				// the block down. An inactive game keeps polling at delay_moving.
				if(owner.model.flagDelay == true) {
					owner.setGameCommandWithDelay(owner.model.lastMove);
				} else {
					owner.setGameCommandWithDelay(Model.Move.DOWN);
				}
			} else {
				owner.redrawHandler.sleep(delay_moving);
			}
		}

		// 결국 마지막에 setGameCommandWithDelay 가 호출된다.
		public void sleep(long delayMillis) {
			// Removing pending messages first keeps a single tick queued, so calls from
			// handleMessage and from user commands never stack timers.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	Bitmap mBlockImage;

	/**
	 * Returns myImage when it is non-null; otherwise the jaso key chooses a name pattern. An
	 * unmatched key, or an index above 20 for the jung keys, leaves the result null.
	 */
	public Bitmap loadBlockImage(Bitmap myImage, String jaso, int ndxImage) {

		if(myImage != null) { // 이미지가 캐쉬에 있으면 그것을 사용.
			return myImage;
		}

		myImage = null;

		int width = cellSize.getWidth() * BLOCK_OFFSET;
		int height = cellSize.getHeight() * BLOCK_OFFSET;
		Resources r = getContext().getResources();

		if(jaso.equals("lstChoImage_JungR")) {
			myImage = initEachConsonant(ndxImage, r, "type_2_f_0", "type_2_f_", width, height);
		} else if(jaso.equals("lstChoImage_JungD")) {
			myImage = initEachConsonant(ndxImage, r, "type_3_f_0", "type_3_f_", width, height);
		} else if(jaso.equals("lstChoImage_JungB")) {
			myImage = initEachConsonant(ndxImage, r, "type_4_f_0", "type_4_f_", width, height);
		} else if(jaso.equals("lstChoImage_JungR_Jong")) {
			myImage = initEachConsonant(ndxImage, r, "type_5_f_0", "type_5_f_", width, height);
		} else if(jaso.equals("lstChoImage_JungD_Jong")) {
			myImage = initEachConsonant(ndxImage, r, "type_6_f_0", "type_6_f_", width, height);
		} else if(jaso.equals("lstChoImage_JungB_Jong")) {
			myImage = initEachConsonant(ndxImage, r, "type_7_f_0", "type_7_f_", width, height);
		} else if(jaso.equals("lstJungImage")) {
			// Jung indices 0 to 7 and 20 use type_2, indices 8, 12, 13, 17 and 18 use type_3, and
			// the rest use type_4, e.g. 8 gives "type_3_m_09" and 12 gives "type_3_m_13"; these
			// are the same groups that getBlockImage uses for R, D and B.
			if(ndxImage <= 7) {
				myImage = initEachVowel(r, "type_2_m_0" + (ndxImage + 1), width, height);
			} else if(ndxImage == 8) {
				myImage = initEachVowel(r,"type_3_m_0" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 11) {
				myImage = initEachVowel(r,"type_4_m_" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 13) {
				myImage = initEachVowel(r,"type_3_m_" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 16) {
				myImage = initEachVowel(r,"type_4_m_" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 18) {
				myImage = initEachVowel(r,"type_3_m_" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 19) {
				myImage = initEachVowel(r,"type_4_m_" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 20) {
				myImage = initEachVowel(r,"type_2_m_" + (ndxImage + 1), width, height);
			}
		} else if(jaso.equals("lstJungImage_Jong")) {
			// Same grouping as above, with type_5, type_6 and type_7 for blocks that have a jong,
			// e.g. 20 gives "type_5_m_21".
			if(ndxImage <= 7) {
				myImage = initEachVowel(r, "type_5_m_0" + (ndxImage + 1), width, height);
			} else if(ndxImage == 8) {
				myImage = initEachVowel(r, "type_6_m_0" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 11) {
				myImage = initEachVowel(r, "type_7_m_" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 13) {
				myImage = initEachVowel(r, "type_6_m_" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 16) {
				myImage = initEachVowel(r, "type_7_m_" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 18) {
				myImage = initEachVowel(r, "type_6_m_" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 19) {
				myImage = initEachVowel(r, "type_7_m_" + (ndxImage + 1), width, height);
			} else if(ndxImage <= 20) {
				myImage = initEachVowel(r, "type_5_m_" + (ndxImage + 1), width, height);
			}
		} else if(jaso.equals("lstJongImage_JungR")) {
			myImage = initEachConsonant(ndxImage, r, "type_5_l_0", "type_5_l_", width, height);
		} else if(jaso.equals("lstJongImage_JungD")) {
			myImage = initEachConsonant(ndxImage, r, "type_6_l_0", "type_6_l_", width, height);
		} else if(jaso.equals("lstJongImage_JungB")) {
			myImage = initEachConsonant(ndxImage, r, "type_7_l_0", "type_7_l_", width, height);
		}


		return myImage;
	}

	/**
	 * Builds a new mBlockImage each call: the background layer comes first, and a brick or bomb
	 * overlay ends the method with no glyph drawn.
	 */
	protected void getBlockImage(Hblock block) {
		mBlockImage = Bitmap.createBitmap(cellSize.getWidth() * BLOCK_OFFSET, cellSize.getHeight() * BLOCK_OFFSET,Config.ARGB_8888);

		putOverlay(mBlockImage ,lstBgImage[block.ndxBgImage]);

		if(block.flagBrickBlock) {
			putOverlay(mBlockImage ,lstBgImage[2]);
			return;
		}

		if(block.flagBomb) {

			// The bomb image depends on flags of the whole model, so every bomb on the board shows
			// the same kind.
			if(model.flagMultiBombV) {
				putOverlay(mBlockImage ,lstBgImage[4]);
			} else if(model.flagMultiBombH) {
				putOverlay(mBlockImage ,lstBgImage[5]);
			} else {
				putOverlay(mBlockImage ,lstBgImage[3]);
			}

			return;
		}



		// A single block shows only its first non-negative index, checked in the order cho, jung,
		// jong, using the Jong or JungD image sets.
		if(block.flagMulti == false) {
			if(block.ndxCho >= 0) {
				putOverlay(mBlockImage ,loadBlockImage(lstChoImage_JungD_Jong[block.ndxCho], "lstChoImage_JungD_Jong", block.ndxCho));
			} else if(block.ndxJung >= 0) {
				putOverlay(mBlockImage ,loadBlockImage(lstJungImage_Jong[block.ndxJung], "lstJungImage_Jong", block.ndxJung));
			} else if(block.ndxJong >= 0) {
				putOverlay(mBlockImage ,loadBlockImage(lstJongImage_JungD[block.ndxJong], "lstJongImage_JungD", block.ndxJong));
			} else {
				return;
			}
			return;
		}


		if(block.ndxJung >= 0) { // 중성이 있는 경우
			if(block.ndxJong >= 0) { // 종성이 있는 경우

				putOverlay(mBlockImage ,loadBlockImage(lstJungImage_Jong[block.ndxJung], "lstJungImage_Jong", block.ndxJung));

				// The jung index picks the image set for jong and cho, e.g. jung 12, jong 3, cho 0
				// layers "type_6_m_13", then "type_6_l_04", then "type_6_f_01".
				if(	(block.ndxJung >=0 && block.ndxJung <= 7) || 
						block.ndxJung == 20) {

					putOverlay(mBlockImage ,loadBlockImage(lstJongImage_JungR[block.ndxJong], "lstJongImage_JungR", block.ndxJong));

					if(block.ndxCho >= 0) {
						putOverlay(mBlockImage ,loadBlockImage(lstChoImage_JungR_Jong[block.ndxCho], "lstChoImage_JungR_Jong", block.ndxCho));
					}

				} else if (block.ndxJung == 8 || block.ndxJung == 12 || block.ndxJung == 13 || block.ndxJung == 17 || block.ndxJung == 18 ) {

					putOverlay(mBlockImage ,loadBlockImage(lstJongImage_JungD[block.ndxJong], "lstJongImage_JungD", block.ndxJong));

					if(block.ndxCho >= 0) {
						putOverlay(mBlockImage ,loadBlockImage(lstChoImage_JungD_Jong[block.ndxCho], "lstChoImage_JungD_Jong", block.ndxCho));
					}


				} else {
					putOverlay(mBlockImage ,loadBlockImage(lstJongImage_JungB[block.ndxJong], "lstJongImage_JungB", block.ndxJong));
					if(block.ndxCho >= 0) {
						putOverlay(mBlockImage ,loadBlockImage(lstChoImage_JungB_Jong[block.ndxCho], "lstChoImage_JungB_Jong", block.ndxCho));
					}
				}

			} else { // 종성이 없는 경우

				putOverlay(mBlockImage ,loadBlockImage(lstJungImage[block.ndxJung], "lstJungImage", block.ndxJung));



				if(	(block.ndxJung >=0 && block.ndxJung <= 7) || 
						block.ndxJung == 20) {

					putOverlay(mBlockImage ,loadBlockImage(lstChoImage_JungR[block.ndxCho], "lstChoImage_JungR", block.ndxCho));

				} else if (block.ndxJung == 8 || block.ndxJung == 12 || block.ndxJung == 13 || block.ndxJung == 17 || block.ndxJung == 18 ) {

					putOverlay(mBlockImage ,loadBlockImage(lstChoImage_JungD[block.ndxCho], "lstChoImage_JungD", block.ndxCho));

				} else {

					putOverlay(mBlockImage ,loadBlockImage(lstChoImage_JungB[block.ndxCho], "lstChoImage_JungB", block.ndxCho));

				}

			}

		} else { // 중성이 없는 경우

			// With no jung, cho and jong each use the D image set, and either one may be absent.
			if(block.ndxCho >= 0) {
				putOverlay(mBlockImage ,loadBlockImage(lstChoImage_JungD[block.ndxCho], "lstChoImage_JungD", block.ndxCho));
			}

			if(block.ndxJong >= 0) {
				putOverlay(mBlockImage ,loadBlockImage(lstJongImage_JungD[block.ndxJong], "lstJongImage_JungD", block.ndxJong));
			}
		}
	}

	/**
	 * Draws a blank two-cell bitmap in CLEAR mode, which wipes that square of the game-area bitmap
	 * to transparent.
	 */
	private void assignEmptyBlock(Canvas canvas, int row, int col) {
		Bitmap empty = Bitmap.createBitmap(cellSize.getWidth() * BLOCK_OFFSET, cellSize.getHeight() * BLOCK_OFFSET, Config.ARGB_8888);
		Paint myPaint = new Paint();
		myPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawBitmap(empty, frameOffset.getWidth() + col * cellSize.getWidth() + BLOCK_OFFSET, frameOffset.getHeight() + row * cellSize.getHeight() + BLOCK_OFFSET, myPaint);
	}

	/**
	 * 이미지를 canvas에 그린다.
	 * @param canvas
	 * @param row
	 * @param col
	 */
	private void assignBlockImage(Canvas canvas, int row, int col) {
		// In partial mode, a one-cell base square is painted where the old top-left cell was.
		if(model.flagDrawEveryBlock == false) {
			if(model.oldTopLeft.getY() == row && model.oldTopLeft.getX() == col) {
				canvas.drawBitmap(bitmapBaseBlock, frameOffset.getWidth() + cellSize.getWidth() * col + BLOCK_OFFSET, frameOffset.getHeight() + cellSize.getHeight() * row + BLOCK_OFFSET, paint);
			}
		}

		// A cell is repainted during a full redraw, when it has never been drawn, or when it is
		// the new top-left cell.
		if(model.flagDrawEveryBlock || imageBoard[row][col] == null || ((model.newTopLeft.getY() == row) && (model.newTopLeft.getX() == col))) {
			if(flagEnglish == false || iv == null) {
				getBlockImage(model.board[row][col]);
				canvas.drawBitmap(mBlockImage, frameOffset.getWidth() + cellSize.getWidth() * col + BLOCK_OFFSET, frameOffset.getHeight() + cellSize.getHeight() * row + BLOCK_OFFSET, paint);
			} else {
				if(model.board[row][col].ndxBgImage == 0) {
					tvEngLayout.setBackground(getResources().getDrawable(R.drawable.block_green));
				} else if(model.board[row][col].ndxBgImage == 1) {
					tvEngLayout.setBackground(getResources().getDrawable(R.drawable.block_blue));
				}

				if(model.board[row][col].flagBrickBlock) {
					tvBlockimage.setVisibility(View.VISIBLE);
					tvBlockimage.setImageDrawable(getResources().getDrawable(R.drawable.block_block));
				} else if(model.board[row][col].flagBomb) {
					tvBlockimage.setVisibility(View.VISIBLE);
					if(model.flagMultiBombV) {
						tvBlockimage.setImageDrawable(getResources().getDrawable(R.drawable.multibomb_v));
					} else if(model.flagMultiBombH) {
						tvBlockimage.setImageDrawable(getResources().getDrawable(R.drawable.multibomb_h));
					} else {
						tvBlockimage.setImageDrawable(getResources().getDrawable(R.drawable.bomb));
					}
				} else {
					tvBlockimage.setVisibility(View.INVISIBLE);
				}


				tvEngCho.setText(model.board[row][col].cho);
				tvEngJung.setText(model.board[row][col].jung);
				tvEngJong.setText(model.board[row][col].jong);
				// The drawing cache is copied with createBitmap before caching is turned off,
				// because turning it off releases the cache; the copy is then scaled to two cells.
				iv.setDrawingCacheEnabled(true);
				iv.buildDrawingCache();
				Bitmap bitmapOrg = Bitmap.createBitmap(iv.getDrawingCache());
				iv.setDrawingCacheEnabled(false);
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapOrg, cellSize.getWidth() * BLOCK_OFFSET, cellSize.getHeight() * BLOCK_OFFSET, true);

				// ImageView to Bitmap
				canvas.drawBitmap(newBitmap, frameOffset.getWidth() + cellSize.getWidth() * col + BLOCK_OFFSET, frameOffset.getHeight() + cellSize.getHeight() * row + BLOCK_OFFSET, paint);
			}
			// Marks the cell as drawn, so later partial frames skip it unless it becomes the new
			// top-left cell.
			imageBoard[row][col] = mBlockImage;

			// Full-redraw mode turns itself off once the active block's top-left reaches row 1.
			if(model.flagDrawEveryBlock) {
				if(model.activeBlock.getTopLeft().getY() == 1) {
					model.flagDrawEveryBlock = false;
				}
			}
		}


	}

	/**
	 * Paints only when a model is set; the order is guide line, copyField, cell updates into
	 * bitmapGameArea, blit of that bitmap, then backupField.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (null == model) {
			return;
		}

		// Allocated lazily at view size minus frame offset; bitmapBaseBlock is one cell filled
		// with the shared paint, which is black by default.
		if(bitmapGameArea == null) {
			bitmapGameArea = Bitmap.createBitmap(width - frameOffset.getWidth(), height - frameOffset.getHeight(), Config.ARGB_8888);

			bitmapEmptyGameArea = Bitmap.createBitmap(width - frameOffset.getWidth(), height - frameOffset.getHeight(), Config.ARGB_8888);
			putOverlay(bitmapEmptyGameArea ,bitmapGameArea);

			bitmapBaseBlock = Bitmap.createBitmap(cellSize.getWidth(), cellSize.getHeight(), Config.ARGB_8888);
			new Canvas(bitmapBaseBlock).drawRect(0, 0, cellSize.getWidth(), cellSize.getHeight(), paint);
		}

		Canvas canvasGameArea = new Canvas(bitmapGameArea);

		// The dashed gray guide line is drawn straight onto the canvas, one cell right of the new
		// top-left cell, from its row down to row 19, so it is not kept in bitmapGameArea.
		if(model.oldTopLeft != null && model.flagDrawEveryBlock == false) {
			Paint paint2 = new Paint();
			paint2.setColor(Color.GRAY);
			paint2.setStyle(Paint.Style.STROKE);
			paint2.setPathEffect(new DashPathEffect(new float[]{20, 5}, 1));
			paint2.setStrokeWidth(4);

			canvas.drawLine(frameOffset.getWidth() + model.newTopLeft.getX() * cellSize.getWidth() + BLOCK_OFFSET + cellSize.getWidth(), 
					frameOffset.getHeight() + model.newTopLeft.getY() * cellSize.getHeight() + BLOCK_OFFSET, 
					frameOffset.getWidth() + model.newTopLeft.getX() * cellSize.getWidth() + BLOCK_OFFSET + cellSize.getWidth(), 
					frameOffset.getHeight() + 19 * cellSize.getHeight() + BLOCK_OFFSET, paint2);
		}

		// copyField runs before fview is read here, and backupField runs after drawing; the full
		// scan compares fview against bview.
		model.copyField();

		if(model.flagDrawEveryBlock == false) { // 부분 출력일 경우
			if(model.oldTopLeft != null) {
				assignEmptyBlock(canvasGameArea, model.oldTopLeft.getY(), model.oldTopLeft.getX());
			}
			if(model.newTopLeft != null) {
				assignBlockImage(canvasGameArea, model.newTopLeft.getY(), model.newTopLeft.getX());
			}
		} else {// 전체 출력일 경우
			assignEmptyBlock(canvasGameArea, model.oldTopLeft.getY(), model.oldTopLeft.getX());

			int row, col;

			// Scans 19 rows by 15 columns; a non-zero fview cell is drawn as a 2x2 block, its four
			// fview cells and the lower two bview cells are zeroed, and col++ skips the right
			// half.
			for(row = 0 ; row < 19 ; row++) {

				for(col = 0 ; col < 15 ; col++) {

					if(model.getFviewCellStatus(row, col) != 0) { // 지울 때 흔적을 지워주자
						assignBlockImage(canvasGameArea, row, col);
						model.fview[row][col] = 0;
						model.fview[row][col+1] = 0;
						model.fview[row+1][col] = 0;
						model.fview[row+1][col+1] = 0;
						model.bview[row+1][col] = 0;
						model.bview[row+1][col+1] = 0;
						col++;
						continue;
					}

					// A 2x2 square is cleared only when all four of its cells differ between fview
					// and bview.
					if((model.fview[row][col] != model.bview[row][col]) &&
							(model.fview[row][col+1] != model.bview[row][col+1]) &&
							(model.fview[row+1][col] != model.bview[row+1][col]) &&
							(model.fview[row+1][col+1] != model.bview[row+1][col+1])) {
						assignEmptyBlock(canvasGameArea, row, col);
					}

				}


			}

		}

		// The game-area bitmap is copied at 0,0, because cell positions already include the frame
		// offset.
		model.flagSynDraw = false;
		canvas.drawBitmap(bitmapGameArea, 0, 0, paint);

		model.backupField();
	}


	public void makeBorderOfGameErea(Resources r) {	

		Drawable d =  r.getDrawable(R.drawable.background_total);

		if(flagEnglish == true) {
			d =  r.getDrawable(R.drawable.background_en);
		}



		Bitmap outBmp = Bitmap.createBitmap(width, height,Config.ARGB_8888);
		Canvas canvas = new Canvas(outBmp);
		d.setBounds(0, 0, width, height);
		d.draw(canvas);

		Drawable drawable = new BitmapDrawable(getResources(),outBmp);
		Paint paint = new Paint();
		paint.setColor(0xff777777);
		paint.setStrokeWidth(4);
		canvas.drawLine(frameOffset.getWidth() - 2, 0, frameOffset.getWidth() - 2, height - frameOffset.getHeight(), paint);
		canvas.drawLine(width - frameOffset.getWidth() + 2, 0, width - frameOffset.getWidth() + 2, height - frameOffset.getHeight(), paint);
		drawable.draw(canvas);
		tv.setBackground(drawable);
	}

	/**
	 * The cell side is the smaller of (w-20)/FIELD_WIDTH and (h-20)/FIELD_HEIGHT, so cells are
	 * square; e.g. w=480 with side × FIELD_WIDTH = 450 gives frameOffsetX = 15.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		width = w;
		height = h;

		int maxCellWidth = (width - 2 * FRAME_OFFSET_BASE) / Model.FIELD_WIDTH;
		int maxCellHeight = (height - 2 * FRAME_OFFSET_BASE) / Model.FIELD_HEIGHT;

		bitmapGameArea = null;
		int cellSide = Math.min(maxCellWidth, maxCellHeight); 
		cellSize = new Dimension(cellSide, cellSide);
		int frameOffsetX = (width - cellSide * Model.FIELD_WIDTH) / 2;
		int frameOffsetY = (height - cellSide * Model.FIELD_HEIGHT) / 2;
		frameOffset = new Dimension(frameOffsetX, frameOffsetY);

		Resources r = getContext().getResources();
		// Runs after cellSize and frameOffset are set, because both steps read them.
		makeBorderOfGameErea(r);
		initPhonImage();

		int row, col;

		// Clearing imageBoard makes the next frame redraw every cell at the new size.
		for(row = 0 ; row < Model.FIELD_HEIGHT ; row++) {
			for(col = 0 ; col < Model.FIELD_WIDTH ; col++) {
				imageBoard[row][col] = null;
			}
		}

		// Builds a preview in mBlockImage: a blue background with the image of a random cho index
		// in the R set.
		int ndx = random.nextInt(Hblock.NUM_CHO);

		Drawable d =  r.getDrawable(R.drawable.block_blue);
		mBlockImage = Bitmap.createBitmap(cellSize.getWidth() * BLOCK_OFFSET, cellSize.getHeight() * BLOCK_OFFSET,Config.ARGB_8888);
		Canvas canvas = new Canvas(mBlockImage);
		d.setBounds(0, 0, cellSize.getWidth() * BLOCK_OFFSET, cellSize.getHeight() * BLOCK_OFFSET);
		d.draw(canvas);
		putOverlay(mBlockImage ,loadBlockImage(lstChoImage_JungR[ndx], "lstChoImage_JungR", ndx));
	}

	public void test() {
	}

	/**
	 * Draws the overlay at the origin with bitmap filtering; destBitmap must be mutable for a
	 * Canvas, which holds for the createBitmap(width, height, config) results passed in.
	 */
	public void putOverlay(Bitmap destBitmap ,Bitmap overlayBitmap) {
		Canvas canvas=new Canvas(destBitmap);
		Paint paint=new Paint(Paint.FILTER_BITMAP_FLAG);

		canvas.drawBitmap(overlayBitmap, 0, 0, paint);
	}

	/**
	 * Does nothing when already at speedy_moving, so a repeat call cannot overwrite the saved
	 * delay: delay 500 then call(80) saves 500, and a second call(80) keeps 500.
	 */
	public void setNewDelayTime(int delayTime) {
		if(delay_moving == speedy_moving) return;

		backupDelayTime = delay_moving;

		delay_moving = delayTime;
	}

	/**
	 * Starts true and is cleared by the first setGameCommandWithDelay call.
	 */
	public boolean flagStartGame = true;
	/**
	 * Takes the static delay_moving at construction time, which is the value restoreDelayTime uses
	 * until setNewDelayTime saves another.
	 */
	int backupDelayTime = delay_moving;
	/**
	 * One-shot bypass of the move throttle; setGameCommandWithDelay clears it when it applies a
	 * move.
	 */
	private boolean flagCommand = false;
	
	public void setFlagCommand() {
		flagCommand = true;
	}

	/**
	 * A non-null entry means the cell has already been drawn; onSizeChanged clears every entry.
	 */
	private Bitmap[][] imageBoard = new Bitmap[Model.FIELD_HEIGHT][Model.FIELD_WIDTH];
}
