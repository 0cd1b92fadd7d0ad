/*
 * Ohm's law calculator: the user fills exactly two of four boxes (voltage, current, resistance,
 * power), each paired with a unit-prefix spinner. A calculate press counts the filled boxes and,
 * with exactly two, startCalculations picks the matching pair. It scales both inputs to base
 * units, checks that they are positive and below 1e19, derives the other two quantities, and
 * writes them back with a prefix chosen by magnitude. filledBoxes and the four filled flags are
 * shared state, cleared by resetVariables at the start of every press before counting. Each input
 * error shows a long toast and vibrates; a banner ad is requested only when Play Services is
 * available.
 */
package com.selvalia.ohms;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class FragmentOhmsLawCalculator extends Fragment {
	
	// Class Variables
	private ClearableEditText voltageBoxClearable;
	private ClearableEditText currentBoxClearable;
	private ClearableEditText resistanceBoxClearable;
	private ClearableEditText powerBoxClearable;
	private Spinner voltageUnitsSpinner, currentUnitsSpinner, resistanceUnitsSpinner, powerUnitsSpinner; // Need Spinners to change letters displayed on units Textviews
	private Button calculateButton;
	private Button resetButton;
	/**
	 * Counted and set by calculateListener, then read by startCalculations to choose a formula;
	 * cleared by resetVariables.
	 */
	private int filledBoxes = 0;
	private boolean voltageFilled, currentFilled, resistanceFilled, powerFilled;
	/**
	 * Exclusive upper bound, in base units after prefix scaling, for both inputs of a calculation.
	 */
	private static final double MaxInputValue = 1e+19;
	/**
	 * Position 2 is the "no prefix" entry in unitsMultiplier's mapping, so spinners default to
	 * plain volts, amps, ohms and watts.
	 */
	private int defaultSpinner = 2;
	   	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		   		
		View view = inflater.inflate(R.layout.fragment_calculator_layout, container, false);
		
		setHasOptionsMenu(true); // Enable the options menu for this fragment
    	
		// ADVERTISING
		int servicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getBaseContext());
		// Ads are only requested when Play Services is available.
		if(servicesAvailable == ConnectionResult.SUCCESS) { // Play Services are available
			Log.v(this.getClass().getSimpleName(), "Play Services are available");
			AdView adView = (AdView) view.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // Emulator
			.build();
			adView.loadAd(adRequest);
		}
				
	/* ClearableEditTexts START -----------------------------------------------------------------*/
		
		int clearableEditTextWidth = 200;
		
		voltageBoxClearable = (ClearableEditText) view.findViewById(R.id.voltage_clearable);
		voltageBoxClearable.setHint("Voltage");
		voltageBoxClearable.setMaxLines(1);
		// TextView.setWidth takes pixels, so each box is 200 px wide whatever the screen density.
		voltageBoxClearable.setWidth(clearableEditTextWidth);
		
		currentBoxClearable = (ClearableEditText) view.findViewById(R.id.current_clearable);
		currentBoxClearable.setHint("Current");
		currentBoxClearable.setMaxLines(1);
		currentBoxClearable.setWidth(clearableEditTextWidth);
		
		resistanceBoxClearable = (ClearableEditText) view.findViewById(R.id.resistance_clearable);
		resistanceBoxClearable.setHint("Resistance");
		resistanceBoxClearable.setMaxLines(1);
		resistanceBoxClearable.setWidth(clearableEditTextWidth);
		
		powerBoxClearable = (ClearableEditText) view.findViewById(R.id.power_clearable);
		powerBoxClearable.setHint("Power");
		powerBoxClearable.setMaxLines(1);
		powerBoxClearable.setWidth(clearableEditTextWidth);
		
	/* ClearableEditTexts END ------------------------------------------------------------------*/
		
	/* Spinners START --------------------------------------------------------------------------*/
		
		// Voltage Spinner
		voltageUnitsSpinner = (Spinner) view.findViewById(R.id.voltage_units_spinner);
		// The entries of each units array resource must follow the position order used by
		// unitsMultiplier and displayResults: 0 mega, 1 kilo, 2 none, 3 milli, 4 micro.
		ArrayAdapter<CharSequence> voltageAdapter = ArrayAdapter.createFromResource(this.getActivity().getBaseContext(), R.array.voltage_units_array, android.R.layout.simple_spinner_item);
		voltageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		voltageUnitsSpinner.setAdapter(voltageAdapter);
						
		// Current Spinner
		currentUnitsSpinner = (Spinner) view.findViewById(R.id.current_units_spinner);
		ArrayAdapter<CharSequence> currentAdapter = ArrayAdapter.createFromResource(this.getActivity().getBaseContext(), R.array.current_units_array, android.R.layout.simple_spinner_item);
		currentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currentUnitsSpinner.setAdapter(currentAdapter);
			
		// Resistance Spinner
		resistanceUnitsSpinner = (Spinner) view.findViewById(R.id.resistance_units_spinner);
		ArrayAdapter<CharSequence> resistanceAdapter = ArrayAdapter.createFromResource(this.getActivity().getBaseContext(), R.array.resistance_units_array, android.R.layout.simple_spinner_item);
		resistanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		resistanceUnitsSpinner.setAdapter(resistanceAdapter);
		
		// Power Spinner
		powerUnitsSpinner = (Spinner) view.findViewById(R.id.power_units_spinner);
		ArrayAdapter<CharSequence> powerAdapter = ArrayAdapter.createFromResource(this.getActivity().getBaseContext(), R.array.power_units_array, android.R.layout.simple_spinner_item);
		powerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		powerUnitsSpinner.setAdapter(powerAdapter);
		
		// This must come after all four setAdapter calls, because setSelection(2) needs adapters
		// with at least three entries.
		resetSpinners(); // Default selection
		resetVariables(); // Class variables
		
	/* Spinners END ----------------------------------------------------------------------------*/
			
	/* Instantialise Buttons */
		calculateButton = (Button) view.findViewById(R.id.calculate_button);
		calculateButton.setOnClickListener(calculateListener);
		
		resetButton = (Button) view.findViewById(R.id.reset_button);
		resetButton.setOnClickListener(resetListener);
		
	return view;   	
	} // end of onCreateView
	
	private View.OnClickListener calculateListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			hideKeyboard();
			// resetVariables runs before counting so that flags and counts from an earlier press
			// don't carry over.
			clearFocuses(); // Clear focus from EditTexts.
			resetVariables(); // Reset to default values			
			
			// ALL BOXES - Check for contents
			if (isFilled(voltageBoxClearable.getText().toString())) {
				++filledBoxes;
				voltageFilled = true;
			}
			if (isFilled(currentBoxClearable.getText().toString())) {
				++filledBoxes;
				currentFilled = true;
			}
			if (isFilled(resistanceBoxClearable.getText().toString())) {
				++filledBoxes;
				resistanceFilled = true;
			}
			if (isFilled(powerBoxClearable.getText().toString())) {
				++filledBoxes;
				powerFilled = true;
			}
		
			
			// Check for correct filling, display errors
			if (filledBoxes < 2) {
				errorToast("Please ensure two boxes are filled");
			}									
			else if (filledBoxes > 2) {
				errorToast("Please ensure only two boxes are filled");
			}
			else {
				startCalculations();
			}
			
			
		} // end of onClick	
	}; // end of OnClickListener
	
	private View.OnClickListener resetListener = new View.OnClickListener() {
		public void onClick(View v) {
						
			hideKeyboard();
			// Reset returns the prefixes to "none" and empties the boxes, but leaves the filled
			// flags until the next calculate press clears them.
			resetSpinners(); // Reset spinners to default positions
			voltageBoxClearable.setText("");
			currentBoxClearable.setText("");
			resistanceBoxClearable.setText("");
			powerBoxClearable.setText("");
			clearFocuses(); // Clear focus from EditTexts.
			
		} // end of onClick
	}; // end of OnClickListener
	
	private boolean isFilled (String boxContents) {
		// An empty box or a lone decimal point counts as unfilled; equalsIgnoreCase behaves like
		// equals here because neither string contains letters.
		return (!boxContents.equalsIgnoreCase("") && !boxContents.equalsIgnoreCase("."));
	} // end of isFilled method
	
	/**
	 * Exactly two flags are true when this runs, so exactly one branch matches. Each branch parses
	 * both boxes, scales them by their spinners, and checks limits on the scaled values, so 20
	 * with prefix M is tested as 2e7. Rejecting zero and negative values keeps every divisor and
	 * square-root argument positive. Worked set: 12 V, 2 A, 6 Ω and 24 W, where any two of these
	 * give the other two.
	 */
	private void startCalculations() {	
		
		double volts = 0;
		double amps = 0;
		double ohms = 0;
		double watts = 0;
		        	
		// No negative numbers & not greater than permitted size
			
		if (voltageFilled && currentFilled) {
			// Calculate resistance & power
			volts = Double.parseDouble(voltageBoxClearable.getText().toString());
			volts = unitsMultiplier(volts, voltageUnitsSpinner.getSelectedItemPosition());
			amps = Double.parseDouble(currentBoxClearable.getText().toString());
			amps = unitsMultiplier(amps, currentUnitsSpinner.getSelectedItemPosition());
			if (!isWithinLimits(volts) || !isWithinLimits(amps)) {
				errorToast("Maximum limits exceeded");
			}
			else {
				ohms = volts / amps;
				displayResults("ohms", ohms);
				watts = volts * amps;
				displayResults("watts", watts);
			}
		}
		else if (voltageFilled && resistanceFilled) {
			// Calculate current & power
			volts = Double.parseDouble(voltageBoxClearable.getText().toString());
			volts = unitsMultiplier(volts, voltageUnitsSpinner.getSelectedItemPosition());
			ohms = Double.parseDouble(resistanceBoxClearable.getText().toString());
			ohms = unitsMultiplier(ohms, resistanceUnitsSpinner.getSelectedItemPosition());
			if (!isWithinLimits(volts) || !isWithinLimits(ohms)) {
				errorToast("Maximum limits exceeded");
			}
			else {
				// I = V / R and P = V² / R: 12 V and 6 Ω give 2 A and 24 W.
				amps = volts / ohms;
				displayResults("amps", amps);
				watts = (volts * volts) / ohms;
				displayResults("watts", watts);
			}
		}
		else if (voltageFilled && powerFilled) {
			// Calculate current & resistance
			volts = Double.parseDouble(voltageBoxClearable.getText().toString());
			volts = unitsMultiplier(volts, voltageUnitsSpinner.getSelectedItemPosition());
			watts = Double.parseDouble(powerBoxClearable.getText().toString());
			watts = unitsMultiplier(watts, powerUnitsSpinner.getSelectedItemPosition());
			if (!isWithinLimits(volts) || !isWithinLimits(watts)) {
				errorToast("Maximum limits exceeded");
			}
			else {
				// I = P / V and R = V² / P: 12 V and 24 W give 2 A and 6 Ω.
				amps = watts / volts;
				displayResults("amps", amps);
				ohms = (volts * volts) / watts;
				displayResults("ohms", ohms);
			}
		}
		else if (currentFilled && resistanceFilled) {
			// Calculate voltage & power
			amps = Double.parseDouble(currentBoxClearable.getText().toString());
			amps = unitsMultiplier(amps, currentUnitsSpinner.getSelectedItemPosition());
			ohms = Double.parseDouble(resistanceBoxClearable.getText().toString());
			ohms = unitsMultiplier(ohms, resistanceUnitsSpinner.getSelectedItemPosition());
			if (!isWithinLimits(amps) || !isWithinLimits(ohms)) {
				errorToast("Maximum limits exceeded");
			}
			else {
				// V = I × R and P = I² × R: 2 A and 6 Ω give 12 V and 24 W.
				volts = amps * ohms;
				displayResults("volts", volts);
				watts = (amps * amps) * ohms;
				displayResults("watts", watts);
			}
		}
		else if (currentFilled && powerFilled) {
			// Calculate voltage & resistance
			amps = Double.parseDouble(currentBoxClearable.getText().toString());
			amps = unitsMultiplier(amps, currentUnitsSpinner.getSelectedItemPosition());
			watts = Double.parseDouble(powerBoxClearable.getText().toString());
			watts = unitsMultiplier(watts, powerUnitsSpinner.getSelectedItemPosition());
			if (!isWithinLimits(amps) || !isWithinLimits(watts)) {
				errorToast("Maximum limits exceeded");
			}
			else {
				volts = watts / amps;
				displayResults("volts", volts);
				ohms = watts / (amps * amps);
				displayResults("ohms", ohms);
			}
		}
		else if (resistanceFilled && powerFilled) {
			// Calculate voltage & current
			ohms = Double.parseDouble(resistanceBoxClearable.getText().toString());
			ohms = unitsMultiplier(ohms, resistanceUnitsSpinner.getSelectedItemPosition());
			watts = Double.parseDouble(powerBoxClearable.getText().toString());
			watts = unitsMultiplier(watts, powerUnitsSpinner.getSelectedItemPosition());
			if (!isWithinLimits(ohms) || !isWithinLimits(watts)) {
				errorToast("Maximum limits exceeded");
			}
			else {
				// V = √(P × R) and I = √(P / R): 6 Ω and 24 W give √144 = 12 V and √4 = 2 A.
				volts = Math.sqrt(watts * ohms);
				displayResults("volts", volts);
				amps = Math.sqrt(watts / ohms);
				displayResults("amps", amps);
			}
		}
	} // end of startCalculations method
	
	/**
	 * Converts a value entered under a prefix to base units, for example 4.7 with position 1
	 * (kilo) becomes 4700. Any position above 3 is treated as micro.
	 */
	private double unitsMultiplier(double enteredValue, int selectedItemPosition) {
		Log.v(this.getClass().getSimpleName(), "Entered value: " + enteredValue);
		Log.v(this.getClass().getSimpleName(), "Item position: " + selectedItemPosition);
		// Scale entered value to base units according to the selected prefix
		if (selectedItemPosition == 0) { // M
			enteredValue = enteredValue * 1000000;
		}
		else if (selectedItemPosition == 1) { // k
			enteredValue = enteredValue * 1000;
		}
		else if (selectedItemPosition == 2) { // no units
		}
		else if (selectedItemPosition == 3) { // m
			enteredValue = enteredValue / 1000;
		}
		else { // micro
			enteredValue = enteredValue / 1000000;
		}		
		return enteredValue;
	} // end of unitsMultiplier method
	
	private boolean isWithinLimits(double value) {
		boolean result = false;
		// Both bounds are strict, so 0 and exactly 1e19 are rejected.
		if (value > 0 && value < MaxInputValue) {
			result = true;
		}
		return result;
	} // end of isWithinLimits method
	
	/**
	 * The callers pass only "volts", "amps", "ohms" or "watts", which choose the box and spinner
	 * that receive the result.
	 */
	private void displayResults(String valueType, double value) {
		
		ClearableEditText box = null;
		Spinner spinner = null;
		
		if (valueType.equalsIgnoreCase("volts")) {
			box = voltageBoxClearable;
			spinner = voltageUnitsSpinner;
		}
		else if (valueType.equalsIgnoreCase("amps")) {
			box = currentBoxClearable;
			spinner = currentUnitsSpinner;
		}
		else if (valueType.equalsIgnoreCase("ohms")) {
			box = resistanceBoxClearable;
			spinner = resistanceUnitsSpinner;
		}
		else if (valueType.equalsIgnoreCase("watts")) {
			box = powerBoxClearable;
			spinner = powerUnitsSpinner;
		}
	
		// The value is rescaled to match the chosen prefix, for example 4700 gives position 1, so
		// the box shows "4.7" with kilo selected.
		int spinnerSelection = getSelectedItemPosition(value);
				
		if (spinnerSelection == -1) {
			// Values of 1e12 or more use mega in scientific form: 2.5e13 becomes 2.5e7, shown as
			// "2.5E7".
			box.setText(numberToStringFormatScientific(value / 1000000.0)); 
			spinner.setSelection(0); // MEG
		}
		
		else if (spinnerSelection == 0) {
			box.setText(numberToStringFormatDecimal(value / 1000000.0));
			spinner.setSelection(0); // MEG
		}
		else if (spinnerSelection == 1) {
			box.setText(numberToStringFormatDecimal(value / 1000.0));
			spinner.setSelection(1); // kilo
		}
		else if (spinnerSelection == 2) {
			box.setText(numberToStringFormatDecimal(value));			
			spinner.setSelection(2); // None
		}
		else if (spinnerSelection == 3) {
			box.setText(numberToStringFormatDecimal(value * 1000.0));
			spinner.setSelection(3); // milli
		}
		else if (spinnerSelection == 4) {
			box.setText(numberToStringFormatDecimal(value * 1000000.0));
			spinner.setSelection(4); // micro
		}
		else if (spinnerSelection == 5) {
			// Values below 1e-9 use micro in scientific form: 5e-10 becomes 5e-4, shown as "5E-4".
			box.setText(numberToStringFormatScientific(value * 1000000.0));
			spinner.setSelection(4); // micro
		}
	
	} // end of displayResults method
	
	/**
	 * Each band includes its lower bound, and the micro band covers 1e-9 up to 1e-3. For example,
	 * 0.0047 gives 3 (milli), and 5e-8 gives 4, which displays as 0.05 micro.
	 */
	private int getSelectedItemPosition(double value) {
		int spinnerItemPosition = 0;
		
		if (value >= 1000000000000.0) {
			spinnerItemPosition = -1;
		}
		else if (value < 1000000000000.0 && value >= 1000000.0) { // MEG
			spinnerItemPosition = 0;
		}
		else if (value < 1000000.0 && value >= 1000.0) { // kilo
			spinnerItemPosition = 1;
		}
		else if (value < 1000.0 && value >= 1.0) { // No units
			spinnerItemPosition = 2;
		}
		else if (value < 1.0 && value >= 1.0 / 1000.0) { // milli
			spinnerItemPosition = 3;
		}
		else if (value < 1.0 / 1000.0 && value >= 1.0 / (1000.0 * 1000.0 * 1000.0)) { // micro
			value = value * 1000000.0;
			spinnerItemPosition = 4;
		}
		else if (value < 1.0 / (1000.0 * 1000.0 * 1000.0)) { // micro
			value = value * 1000000.0;
			spinnerItemPosition = 5;
		}
		
		return spinnerItemPosition;
		
	} // end of getSelectedItemPosition method
	
	private String numberToStringFormatDecimal(double valueToFormat) { // Round sensibly
		// Locale.UK, together with grouping turned off, gives a "." decimal point and no thousands
		// separators, so a displayed result can be read back by Double.parseDouble on a later
		// press.
		NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.UK); // GET INSTANCE & UK FOR DECIMAL POINT
		numberFormatter.setGroupingUsed(false);
		numberFormatter.setMinimumFractionDigits(0);
		// The "max_dp" preference is stored as a string, with "3" when unset; with 3, one third
		// formats as "0.333" and 2.5 stays "2.5" because the minimum fraction digits is 0.
		int maxDecimalPlaces = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("max_dp", "3")); // Read from preferences
		numberFormatter.setMaximumFractionDigits(maxDecimalPlaces); 
		return numberFormatter.format(valueToFormat);		
	} // end of numberToStringFormatDecimal method
	
	private String numberToStringFormatScientific(double valueToFormat) {
		// Allows up to six fraction digits with a plain exponent. The UK symbols give a "." in any
		// locale, so 25000000 formats as "2.5E7", which Double.parseDouble also accepts.
		NumberFormat numberFormatter = new DecimalFormat("0.######E0", DecimalFormatSymbols.getInstance(Locale.UK)); // Scientific notation
		return numberFormatter.format(valueToFormat);		
	} // end of numberToStringFormatScientific method
	
	private void clearFocuses() {
		// Clear focus from EditTexts.
		voltageBoxClearable.clearFocus();
		currentBoxClearable.clearFocus();
		resistanceBoxClearable.clearFocus();
		powerBoxClearable.clearFocus();
	}
	
	/**
	 * Called at the start of every calculate press and once in onCreateView, so each count starts
	 * from zero.
	 */
	private void resetVariables() {
		filledBoxes = 0;
		voltageFilled = false;
		currentFilled = false;
		resistanceFilled = false;
		powerFilled = false;			
	}
	
	/**
	 * Moves all four spinners to defaultSpinner, the "no prefix" entry.
	 */
	private void resetSpinners() {
		voltageUnitsSpinner.setSelection(defaultSpinner); // None
		currentUnitsSpinner.setSelection(defaultSpinner); // None
		resistanceUnitsSpinner.setSelection(defaultSpinner); // None
		powerUnitsSpinner.setSelection(defaultSpinner); // None	
	} // end of resetSpinners method
	

	private void vibrator(int vibrate_time) {
		Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// The duration is in milliseconds.
		vibrator.vibrate(vibrate_time);
	}

	/**
	 * Every input error both shows a long toast and vibrates for 300 ms.
	 */
	private void errorToast(String message) {
		Toast.makeText(this.getActivity().getBaseContext(), message, Toast.LENGTH_LONG).show();
		vibrator(300);
	}
	
	private void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus, and the call then throws; the
			// catch turns that case into a no-op.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
		catch (NullPointerException e) {
		}
	}
	
	// MENU =================================================================
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// This fragment's menu offers only the instructions entry, handled in
		// onOptionsItemSelected below.
		inflater.inflate(R.menu.menu_instructions, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = false;
		
		switch (item.getItemId()) {
			case R.id.instructions:
				// The cast requires this fragment to be hosted by MainActivity; "Ohms" is the name
				// passed to showInstructions.
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.showInstructions("Ohms");
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	// Menu END -------------------------------------------------------------
}
