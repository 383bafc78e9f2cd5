/*
 * Builds the options body for a set-top box recording request. A Builder takes the terminal, the
 * repeat mode and the HD flag, and may check and store a save mode. It then hands itself to a
 * ManualBuilder for channel and time-window recordings, or to an AutomatedBuilder for
 * program-based ones. Each sub-builder keeps that first Builder and, at build time, reads the
 * terminal, repeat, HD, manual flag and save mode from it. It copies them into a fresh
 * EnpRecordOption whose fields are all public.
 */
package com.calvalin.illico.mobile.business.enp;

import com.google.common.base.Joiner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class EnpRecordOption {
	
	/**
	 * Formats dates as UTC ISO-8601 timestamps with a literal Z; for example, the epoch instant
	 * becomes 1970-01-01T00:00:00Z.
	 */
	private static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'") {
		{
			setTimeZone(TimeZone.getTimeZone("UTC"));
		}
	};
	
	/**
	 * Each build method sets only its own fields. Manual options leave programId and timeExtension
	 * null, and automated ones leave the channel and time fields null.
	 */
	public Integer channelId;
	public String channelName;
	public String endTime;
	public Boolean hd;
	public Boolean manual;
	public String programId;
	public Boolean repeat;
	public String saveMode;
	public String startTime;
	public String terminalId;
	public Integer timeExtension;
	
	public static class Builder {
		boolean manual;
		EnpSaveMode saveMode;
		String terminalId;
		EnpRepeatMode repeatMode;
		boolean hd;
		
		/**
		 * Used only by the sub-builders. Their inherited fields stay at their defaults, because
		 * the real state lives in their builder field.
		 */
		private Builder() {
		}
		
		public Builder(String terminalId, EnpRepeatMode repeatMode, boolean hd) {
			this.terminalId = terminalId;
			this.repeatMode = repeatMode;
			this.hd = hd;
		}
		
		/**
		 * Checks that the save mode fits the repeat mode, then stores the value. The
		 * subclasses override this to store the value without the check.
		 */
		public Builder saveMode(EnpSaveMode saveMode) {
			// For example, ALL with ONE_WEEK throws, while KEEP passes with either repeat mode; a
			// null save mode is in neither list and throws.
			if (this.repeatMode.repeat && !EnpSaveMode.REPEAT_SAVE_MODES.contains(saveMode)) {
				throw new IllegalArgumentException(String.format("Allowed save modes when repeat is true are: %s", EnpSaveMode.REPEAT_SAVE_MODES));
			}

			if (!this.repeatMode.repeat && !EnpSaveMode.ONE_SHOT_SAVE_MODES.contains(saveMode)) {
				throw new IllegalArgumentException(String.format("Allowed save modes when repeat is false are: %s", EnpSaveMode.ONE_SHOT_SAVE_MODES));
			}

			this.saveMode = saveMode;

			return this;
		}

		public AutomatedBuilder automatedBuilder() {
			// The manual flag is stored on this Builder rather than in the new sub-builder, whose
			// build reads it back through its builder field.
			this.manual = false;
			
			return new AutomatedBuilder(this);
		}

		public ManualBuilder manualBuilder() {
			this.manual = true;
			
			return new ManualBuilder(this);
		}
	}
	
	public static class ManualBuilder extends Builder {
		
		private final Builder builder;
		
		private Integer channelId;
		private String channelName;
		private String startTime;
		private String endTime;

		public ManualBuilder(Builder builder) {
            super();

            this.builder = builder;
		}
		
		public ManualBuilder channelId(Integer channelId) {
			this.channelId = channelId;
			
			return this;
		}
		
		public ManualBuilder channelName(String channelName) {
			this.channelName = channelName;
			
			return this;
		}

		public ManualBuilder startTime(String startTime) {
			this.startTime = startTime;
			
			return this;
		}
		
		/**
		 * Stores the date as a UTC string through DATE_FORMATTER; the String overload stores its
		 * argument unchanged.
		 */
		public ManualBuilder startTime(Date startTime) {
			this.startTime = DATE_FORMATTER.format(startTime);
			
			return this;
		}
		
		public ManualBuilder endTime(String endTime) {
			this.endTime = endTime;
			
			return this;
		}
		
		public ManualBuilder endTime(Date endTime) {
			this.endTime = DATE_FORMATTER.format(endTime);
			
			return this;
		}

		@Override
		public ManualBuilder saveMode(EnpSaveMode saveMode) {
			// Writes into the wrapped Builder, because build reads the save mode from there and
			// not from this object's inherited field.
			this.builder.saveMode = saveMode;
			
			return this;
		}

		public EnpRecordOption build() {
			// Gathers every missing required field before failing, so one exception names them
			// all. For example, a missing channelId and endTime are both listed, joined by ", " in
			// HashSet order; channelName is optional.
			Joiner joiner = Joiner.on(", ").skipNulls();
			Set<String> missingFields = new HashSet<String>();
			
			if (this.channelId == null) {
				missingFields.add("'channelId'");
			}

			if (this.startTime == null) {
				missingFields.add("'startTime'");
			}

			if (this.endTime == null) {
				missingFields.add("'endTime'");
			}
			
			if (!missingFields.isEmpty()) {
				throw new IllegalArgumentException(String.format("Field(s) %s is(are) required for manual recordings.", joiner.join(missingFields)));
			}
			
			EnpRecordOption result = new EnpRecordOption();
			
			result.terminalId = this.builder.terminalId;
			result.manual = this.builder.manual;
			result.repeat = this.builder.repeatMode.repeat;
			result.hd = this.builder.hd;
			// A save mode must already be set on the wrapped Builder. It is sent as its constant
			// name, for example LAST_THREE.
			result.saveMode = this.builder.saveMode.name();
			result.channelId = this.channelId;
			result.channelName = this.channelName;
			result.startTime = this.startTime;
			result.endTime = this.endTime;
			
			return result;
		}
	}
	
	public static class AutomatedBuilder extends Builder {
		
		private final Builder builder;

		private String programId;
		private EnpTimeExtension timeExtension;
		
		public AutomatedBuilder(Builder builder) {
			super();
			
			this.builder = builder;
		}
		
		public AutomatedBuilder programId(String programId) {
			this.programId = programId;
			
			return this;
		}
		
		public AutomatedBuilder timeExtension(EnpTimeExtension timeExtension) {
			this.timeExtension = timeExtension;
			
			return this;
		}
		
		@Override
		public AutomatedBuilder saveMode(EnpSaveMode saveMode) {
			this.builder.saveMode = saveMode;
			
			return this;
		}
		
		public EnpRecordOption build() {
			// Only programId is checked here; timeExtension must also be set, because its
			// secondsValue is read below.
			if (this.programId == null) {
				throw new IllegalArgumentException("'programId' is required for automated recordings.");
			}
			
			EnpRecordOption result = new EnpRecordOption();

			result.terminalId = this.builder.terminalId;
			result.manual = this.builder.manual;
			result.repeat = this.builder.repeatMode.repeat;
			result.hd = this.builder.hd;
			result.saveMode = this.builder.saveMode.name();
			result.programId = this.programId;
			result.timeExtension = this.timeExtension.secondsValue;
			
			return result;
		}
	}
}
