/*
 * Lets the player choose, for each of the four arithmetic operations, whether it is enabled and
 * the minimum and maximum level of its left and right operands, by tapping images that cycle
 * through values. Each operation's settings live in one int field. onCreate reads the fields from
 * shared preferences, initViews decodes them into icons, onClick rewrites them digit by digit
 * through the set and cycle helpers, and they are written back on back press and in onDestroy.
 * loadParameters must run before initViews, since the icons are picked from the loaded fields.
 */
package com.welrovel.android.mathschallenge;

import mathgame.LayoutHelper;
import mathgame.ScreenLayout;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ParametersActivity extends Activity implements View.OnClickListener {
	// Each parameter packs five decimal digits: enabled flag, left min, left max, right min, right max
	private int plusParam;
	/**
	 * Positions count from the right: 0 is right max, 1 right min, 2 left max, 3 left min, 4 the
	 * flag. Positions 0 to 3 hold the index plus one, so stored 1 to 3 means index 0 to 2; 11111
	 * reads as enabled with every index 0.
	 */
	private int minusParam;
	private int multiplyParam;
	private int divideParam;

	/**
	 * Advances the index at position digit by one, wrapping at max, stores it and returns it; with
	 * max 3 the index runs 0, 1, 2, 0. For example plusParam 11231 at position 2: stored 2 is
	 * index 1, which becomes 2 and is stored as 3, giving 11331.
	 */
	private int cyclePlusParam(int digit,int max) {
		int oldDigit = (plusParam / (int) Math.pow(10,digit)) % 10 - 1;
		int currentDigit = ((oldDigit + 1) % max);
		setPlusDigit(currentDigit,digit);
		return currentDigit;
	}
	
	/**
	 * Same steps as cyclePlusParam, applied to minusParam.
	 */
	private int cycleMinusParam(int digit,int max) {
		int oldDigit = (minusParam / (int) Math.pow(10,digit)) % 10 - 1;
		int currentDigit = ((oldDigit + 1) % max);
		setMinusDigit(currentDigit,digit);
		return currentDigit;
	}

	/**
	 * Same steps as cyclePlusParam, applied to multiplyParam.
	 */
	private int cycleMultiplyParam(int digit,int max) {
		int oldDigit = (multiplyParam / (int) Math.pow(10,digit)) % 10 - 1;
		int currentDigit = ((oldDigit + 1) % max);
		setMultiplyDigit(currentDigit,digit);
		return currentDigit;
	}
	
	/**
	 * Same steps as cyclePlusParam, applied to divideParam.
	 */
	private int cycleDivideParam(int digit,int max) {
		int oldDigit = (divideParam / (int) Math.pow(10,digit)) % 10 - 1;
		int currentDigit = ((oldDigit + 1) % max);
		setDivideDigit(currentDigit,digit);
		return currentDigit;
	}
	
	@Override
	public void onClick(View view) {
		// Each branch edits digits of one field, redraws the tapped image, and redraws the paired
		// image only when the other bound had to move; ids not listed change nothing.
		int id = view.getId();
		if (id == R.id.imageView_PlusParameters) {
			// The enabled flag is stored as 0 or 1, without the offset used by the other digits
			int digit = (plusParam / 10000 + 1) % 2;
			// With plusParam 11111 the flag becomes 0, and setPlusDigit(-1, 4) cancels its own
			// plus-one offset, leaving 1111; tapping again restores 11111. The same 0 or 1 picks
			// the off or on icon.
			setPlusDigit(digit - 1, 4);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this,plusIcons[digit]));
		} else if (id == R.id.imageView_PlusLeftMin) {
			// If the new minimum passes the maximum, the maximum is raised to match, so min never
			// exceeds max; e.g. min 1, max 1, tap gives min 2, max 2. Wrapping from 2 to 0 leaves
			// the maximum alone.
			int currentDigit = cyclePlusParam(3, 3);
			int oldDigit = getDigit(plusParam, 2);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			if (currentDigit > oldDigit) {
				setPlusDigit(currentDigit, 2);
				((ImageView) findViewById(R.id.imageView_PlusLeftMax)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			}
		} else if (id == R.id.imageView_PlusLeftMax) {
			// The minimum is read before the maximum cycles; when the maximum wraps below it, e.g.
			// min 2 and max 2 going to 0, the minimum drops to 0 as well.
			int oldDigit = getDigit(plusParam, 3);
			int currentDigit = cyclePlusParam(2, 3);
            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			if (currentDigit < oldDigit) {
				setPlusDigit(currentDigit, 3);
				((ImageView) findViewById(R.id.imageView_PlusLeftMin)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			}
		} else if (id == R.id.imageView_PlusRightMin) {
			// The right operand uses positions 1 and 0 with the same min-not-above-max rule as the
			// left pair.
			int currentDigit = cyclePlusParam(1, 3);
			int oldDigit = getDigit(plusParam, 0);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			if (currentDigit > oldDigit) {
				setPlusDigit(currentDigit, 0);
				((ImageView) findViewById(R.id.imageView_PlusRightMax)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			}
		} else if (id == R.id.imageView_PlusRightMax) {
			int oldDigit = getDigit(plusParam, 1);
			int currentDigit = cyclePlusParam(0, 3);
            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			if (currentDigit < oldDigit) {
				setPlusDigit(currentDigit, 1);
				((ImageView) findViewById(R.id.imageView_PlusRightMin)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			}
		} else if (id == R.id.imageView_MinusParameters) {
			// The minus, multiply and divide branches repeat the plus branches on their own field
			// and views.
			int digit = (minusParam / 10000 + 1) % 2;
			setMinusDigit(digit - 1, 4);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this,minusIcons[digit]));
		} else if (id == R.id.imageView_MinusLeftMin) {
			int currentDigit = cycleMinusParam(3, 3);
			int oldDigit = getDigit(minusParam, 2);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			if (currentDigit > oldDigit) {
				setMinusDigit(currentDigit, 2);
				((ImageView) findViewById(R.id.imageView_MinusLeftMax)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			}
		} else if (id == R.id.imageView_MinusLeftMax) {
			int oldDigit = getDigit(minusParam, 3);
			int currentDigit = cycleMinusParam(2, 3);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			if (currentDigit < oldDigit) {
				setMinusDigit(currentDigit, 3);
				((ImageView) findViewById(R.id.imageView_MinusLeftMin)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			}
		} else if (id == R.id.imageView_MinusRightMin) {
			int currentDigit = cycleMinusParam(1, 3);
			int oldDigit = getDigit(minusParam, 0);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			if (currentDigit > oldDigit) {
				setMinusDigit(currentDigit, 0);
				((ImageView) findViewById(R.id.imageView_MinusRightMax)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			}
		} else if (id == R.id.imageView_MinusRightMax) {
			int oldDigit = getDigit(minusParam, 1);
			int currentDigit = cycleMinusParam(0, 3);
            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			if (currentDigit < oldDigit) {
				setMinusDigit(currentDigit, 1);
				((ImageView) findViewById(R.id.imageView_MinusRightMin)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			}
		} else if (id == R.id.imageView_MultiplyParameters) {
			int digit = (multiplyParam / 10000 + 1) % 2;
			setMultiplyDigit(digit - 1, 4);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, multiplyIcons[digit]));
		} else if (id == R.id.imageView_MultiplyLeftMin) {
			int currentDigit = cycleMultiplyParam(3,3);
			int oldDigit = getDigit(multiplyParam, 2);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			if (currentDigit > oldDigit) {
				setMultiplyDigit(currentDigit, 2);
				((ImageView) findViewById(R.id.imageView_MultiplyLeftMax)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			}
		} else if (id == R.id.imageView_MultiplyLeftMax) {
			int oldDigit = getDigit(multiplyParam, 3);
			int currentDigit = cycleMultiplyParam(2,3);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			if (currentDigit < oldDigit) {
				setMultiplyDigit(currentDigit, 3);
				((ImageView) findViewById(R.id.imageView_MultiplyLeftMin)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			}
		} else if (id == R.id.imageView_MultiplyRightMin) {
			int currentDigit = cycleMultiplyParam(1,3);
			int oldDigit = getDigit(multiplyParam, 0);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			if (currentDigit > oldDigit) {
				setMultiplyDigit(currentDigit, 0);
				((ImageView) findViewById(R.id.imageView_MultiplyRightMax)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			}
		} else if (id == R.id.imageView_MultiplyRightMax) {
			int oldDigit = getDigit(multiplyParam, 1);
			int currentDigit = cycleMultiplyParam(0,3);
            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			if (currentDigit < oldDigit) {
				setMultiplyDigit(currentDigit, 1);
				((ImageView) findViewById(R.id.imageView_MultiplyRightMin)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			}
		} else if (id == R.id.imageView_DivideParameters) {
			int digit = (divideParam / 10000 + 1) % 2;
			setDivideDigit(digit - 1, 4);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, divideIcons[digit]));
		} else if (id == R.id.imageView_DivideLeftMin) {
			int currentDigit = cycleDivideParam(3,3);
			int oldDigit = getDigit(divideParam, 2);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			if (currentDigit > oldDigit) {
				setDivideDigit(currentDigit, 2);
				((ImageView) findViewById(R.id.imageView_DivideLeftMax)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			}
		} else if (id == R.id.imageView_DivideLeftMax) {
			int oldDigit = getDigit(divideParam, 3);
			int currentDigit = cycleDivideParam(2,3);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			if (currentDigit < oldDigit) {
				setDivideDigit(currentDigit, 3);
				((ImageView) findViewById(R.id.imageView_DivideLeftMin)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			}
		} else if (id == R.id.imageView_DivideRightMin) {
			int currentDigit = cycleDivideParam(1, 3);
			int oldDigit = getDigit(divideParam, 0);
			((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			if (currentDigit > oldDigit) {
				setDivideDigit(currentDigit, 0);
				((ImageView) findViewById(R.id.imageView_DivideRightMax)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			}
		} else if (id == R.id.imageView_DivideRightMax) {
			int oldDigit = getDigit(divideParam, 1);
			int currentDigit = cycleDivideParam(0, 3);
            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit + 3]));
			if (currentDigit < oldDigit) {
				setDivideDigit(currentDigit, 1);
				((ImageView) findViewById(R.id.imageView_DivideRightMin)).setImageDrawable(ContextCompat.getDrawable(this, abacusIcons[currentDigit]));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, which builds every icon from these fields.
		loadParameters();
		// The completion callback is empty; initViews requests an ad right after, without waiting
		// for it.
		MobileAds.initialize(this, status -> {
		});
		initViews();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		// Saving here as well as in onBackPressed stores the settings when the activity is
		// destroyed by a route other than back press.
		saveParameters();
		super.onDestroy();
		// Runs after super.onDestroy, on the view tree that initViews set up.
		LayoutHelper.recycle(findViewById(R.id.mainLayout));
		System.gc();
	}

	/**
	 * Index 0 is the off image and 1 the on image, matching the raw flag digit.
	 */
	private final int[] plusIcons = new int[] {
			R.drawable.param_plus_off, R.drawable.param_plus_on };
	private final int[] minusIcons = new int[] {
			R.drawable.param_minus_off, R.drawable.param_minus_on };
	private final int[] multiplyIcons = new int[] {
			R.drawable.param_multiply_off, R.drawable.param_multiply_on };
	private final int[] divideIcons = new int[] {
			R.drawable.param_divide_off, R.drawable.param_divide_on };

	/**
	 * Indices 0 to 2 are the min images and 3 to 5 the max images, so max views add 3 to the bound
	 * index.
	 */
	private final int[] abacusIcons = new int[] {
			R.drawable.param_abacus_min_1, R.drawable.param_abacus_min_2,
			R.drawable.param_abacus_min_3, R.drawable.param_abacus_max_1,
			R.drawable.param_abacus_max_2, R.drawable.param_abacus_max_3 };

	/**
	 * Built with the activity; initViews calls measure on it before reading its scale and
	 * orientation.
	 */
	private final ScreenLayout screenHelper = new ScreenLayout(this);
	private AdView adView;

	@Override
	public void onBackPressed() {
		// Saved before super, which finishes the activity by default.
		saveParameters();
		super.onBackPressed();
	}

	/**
	 * Returns the index at a position by undoing the plus-one offset; e.g. getDigit(12311, 3) is 2
	 * - 1 = 1. On the flag position it would give -1 or 0, so onClick reads the flag directly
	 * instead.
	 */
	private int getDigit(int param, int digit) {
		return ((param / (int) Math.pow(10, digit)) % 10 - 1);
	}

	private void initViews() {
		// measure runs before the layout is set, and its scale is passed to LayoutHelper.
		this.screenHelper.measure();
		setContentView(R.layout.parameters);
		LayoutHelper helper = new LayoutHelper(this, this, this.screenHelper.scale);
		// Portrait uses a 680 by 255 title image, and landscape uses 255 by 680.
		int imageWidth = (this.screenHelper.orientation == Configuration.ORIENTATION_PORTRAIT ? 680 : 255);
		int imageHeight = (this.screenHelper.orientation == Configuration.ORIENTATION_PORTRAIT ? 255 : 680);
		helper.showImage(R.id.titleImageView, imageWidth, imageHeight,
				0, false);
		// The raw flag indexes the icon pair directly, while each range digit drops its offset to
		// index 0 to 2. The loaded value must therefore hold 0 or 1 in the flag and 1 to 3 in each
		// range digit, or the array lookups go out of bounds.
		int enabled = this.plusParam/10000; //Operation enabled
		int leftMin = this.plusParam/1000%10-1; //Left operand min
		int leftMax = this.plusParam/100%10-1; //Left operand max
		int rightMin = this.plusParam/10%10-1; //Right operand min
		int rightMax = this.plusParam%10-1; //Right operand max
        helper.showImage(R.id.imageView_PlusParameters, 92, 92, plusIcons[enabled], true);
        helper.showImage(R.id.imageView_PlusLeftMin, 144, 92, abacusIcons[leftMin], true);
        helper.showImage(R.id.imageView_PlusLeftMax, 144, 92, abacusIcons[leftMax + 3], true);
        helper.showImage(R.id.imageView_PlusRightMin, 144, 92, abacusIcons[rightMin], true);
        helper.showImage(R.id.imageView_PlusRightMax, 144, 92, abacusIcons[rightMax + 3], true);
        // Same decoding for minus, then multiply and divide below.
        enabled = this.minusParam/10000; //Operation enabled
		leftMin = this.minusParam/1000%10-1; //Left operand min
		leftMax = this.minusParam/100%10-1; //Left operand max
		rightMin = this.minusParam/10%10-1; //Right operand min
		rightMax = this.minusParam%10-1; //Right operand max
        helper.showImage(R.id.imageView_MinusParameters, 92, 92, minusIcons[enabled], true);
        helper.showImage(R.id.imageView_MinusLeftMin, 144, 92, abacusIcons[leftMin], true);
        helper.showImage(R.id.imageView_MinusLeftMax, 144, 92, abacusIcons[leftMax + 3], true);
        helper.showImage(R.id.imageView_MinusRightMin, 144, 92, abacusIcons[rightMin], true);
        helper.showImage(R.id.imageView_MinusRightMax, 144, 92, abacusIcons[rightMax + 3], true);
        enabled = this.multiplyParam/10000; //Operation enabled
		leftMin = this.multiplyParam/1000%10-1; //Left operand min
		leftMax = this.multiplyParam/100%10-1; //Left operand max
		rightMin = this.multiplyParam/10%10-1; //Right operand min
		rightMax = this.multiplyParam%10-1; //Right operand max
        helper.showImage(R.id.imageView_MultiplyParameters, 92, 92, multiplyIcons[enabled], true);
        helper.showImage(R.id.imageView_MultiplyLeftMin, 144, 92, abacusIcons[leftMin], true);
        helper.showImage(R.id.imageView_MultiplyLeftMax, 144, 92, abacusIcons[leftMax + 3], true);
        helper.showImage(R.id.imageView_MultiplyRightMin, 144, 92, abacusIcons[rightMin], true);
        helper.showImage(R.id.imageView_MultiplyRightMax, 144, 92, abacusIcons[rightMax + 3], true);
        enabled = this.divideParam/10000; //Operation enabled
		leftMin = this.divideParam/1000%10-1; //Left operand min
		leftMax = this.divideParam/100%10-1; //Left operand max
		rightMin = this.divideParam/10%10-1; //Right operand min
		rightMax = this.divideParam%10-1; //Right operand max
        helper.showImage(R.id.imageView_DivideParameters, 92, 92, divideIcons[enabled], true);
        helper.showImage(R.id.imageView_DivideLeftMin, 144, 92, abacusIcons[leftMin], true);
        helper.showImage(R.id.imageView_DivideLeftMax, 144, 92, abacusIcons[leftMax + 3], true);
        helper.showImage(R.id.imageView_DivideRightMin, 144, 92, abacusIcons[rightMin], true);
        helper.showImage(R.id.imageView_DivideRightMax, 144, 92, abacusIcons[rightMax + 3], true);
        // Releases an ad view left from an earlier call before taking the one in the new layout
        // and requesting an ad.
        if (this.adView != null)
			this.adView.destroy();
		this.adView = findViewById(R.id.adView);
		this.adView.loadAd(new AdRequest.Builder().build());
	}

	private void loadParameters() {
        // The preferences file is named after MainActivity's class name.
        SharedPreferences settings = getSharedPreferences(MainActivity.class.getName(),Context.MODE_PRIVATE);
		// The default 11111 means enabled with every bound at index 0.
		this.plusParam = settings.getInt("gameParamPlus",11111);
		this.minusParam = settings.getInt("gameParamMinus",11111);
		this.multiplyParam = settings.getInt("gameParamMultiply",11111);
		// This default has only four digits, so its flag is 0: division starts disabled, with
		// every bound at index 0.
		this.divideParam = settings.getInt("gameParamDivide",1111);
	}

	private void saveParameters() {
        SharedPreferences settings = getSharedPreferences(MainActivity.class.getName(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("gameParamPlus",plusParam);
		editor.putInt("gameParamMinus",minusParam);
		editor.putInt("gameParamMultiply",multiplyParam);
		editor.putInt("gameParamDivide",divideParam);
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.apply();
    }

	/**
	 * Replaces the digit at pos with digit + 1 and keeps the digits above and below it. For
	 * example, divideParam 1111 with setDivideDigit(0, 4) gives (0 * 10 + 1) * 10000 + 1111 =
	 * 11111, which enables division. digit must lie from -1 to 8 so the stored value stays a
	 * single decimal digit.
	 */
	private void setDivideDigit(int digit,int pos) {
		int multiplier = (int) Math.pow(10,pos);
		divideParam = (divideParam/(10*multiplier)*10+digit+1)*multiplier
				+(divideParam%multiplier);
	}

	/**
	 * Same arithmetic as setDivideDigit, on minusParam.
	 */
	private void setMinusDigit(int digit,int pos) {
		int multiplier = (int) Math.pow(10,pos);
		minusParam = (minusParam/(10*multiplier)*10+digit+1)*multiplier
				+(minusParam%multiplier);
	}

	/**
	 * Same arithmetic as setDivideDigit, on multiplyParam.
	 */
	private void setMultiplyDigit(int digit,int pos) {
		int multiplier = (int) Math.pow(10,pos);
		multiplyParam = (multiplyParam/(10*multiplier)*10+digit+1)*multiplier
				+(multiplyParam%multiplier);
	}

	/**
	 * Same arithmetic as setDivideDigit, on plusParam.
	 */
	private void setPlusDigit(int digit,int pos) {
		int multiplier = (int) Math.pow(10,pos);
		plusParam = (plusParam/(10*multiplier)*10+digit+1)*multiplier
				+(plusParam%multiplier);
	}
}
