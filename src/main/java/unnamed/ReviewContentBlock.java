/*
 * Message carrying a review: a rating value with its maximum, the review text and two image URLs.
 * Serialization goes through an ActionVisitor, which handles the review fields and then a codec
 * trailer, while equals and hashCode compare all five fields.
 */
package unnamed;

import java.io.IOException;

public class ReviewContentBlock extends AbstractMessage {
	private byte value;
	private byte maxValue;
	private String reviewProviderLogoUrl = null;
	private String starsImageUrl = null;
	private String reviewText = null;

  public byte getType() {
      // Type code 1 identifies this message kind.
      return 1;
  }

  public String getReviewProviderLogoUrl() {
		return reviewProviderLogoUrl;
	}

	public void setReviewProviderLogoUrl(String reviewProviderLogoUrl) {
		this.reviewProviderLogoUrl = reviewProviderLogoUrl;
	}
	
	public String getStarsImageUrl() {
		return starsImageUrl;
	}

	public void setStarsImageUrl(String starsImageUrl) {
		this.starsImageUrl = starsImageUrl;
	}
	
	public String getReviewText() {
		return reviewText;
	}

	public void setReviewText(String reviewText) {
		this.reviewText = reviewText;
	}
	
	/**
	 * writeReview runs before the codec trailer, and readFrom keeps the same order.
	 */
	public void writeTo(ActionVisitor visitor) throws IOException {
        visitor.writeReview(this);
        // A zero short follows the review on write, and readFrom consumes that position with
        // skipShortList, so the two calls must change together.
        visitor.getCodec().writeZeroShort();
	}
	
	public void readFrom(ActionVisitor visitor) throws IOException {
	    visitor.readReview(this);
	    visitor.getCodec().skipShortList();
	}

	public byte getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(byte maxValue) {
		this.maxValue = maxValue;
	}

	public byte getValue() {
		return value;
	}

	public void setValue(byte value) {
		this.value = value;
	}

	public int hashCode() {
		// Standard 31-multiplier hash over the same fields equals compares, with null strings
		// adding 0; e.g. value 3, maxValue 5 and all strings null give 33246759.
		final int prime = 31;
		int result = 1;
		result = prime * result + maxValue;
		result = prime * result + ((reviewProviderLogoUrl == null) ? 0 : reviewProviderLogoUrl.hashCode());
		result = prime * result + ((reviewText == null) ? 0 : reviewText.hashCode());
		result = prime * result + ((starsImageUrl == null) ? 0 : starsImageUrl.hashCode());
		result = prime * result + value;
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass never equals an instance of this class.
		if (getClass() != obj.getClass())
			return false;
		ReviewContentBlock other = (ReviewContentBlock) obj;
		if (maxValue != other.maxValue)
			return false;
		if (reviewProviderLogoUrl == null) {
			if (other.reviewProviderLogoUrl != null)
				return false;
		} else if (!reviewProviderLogoUrl.equals(other.reviewProviderLogoUrl))
			return false;
		if (reviewText == null) {
			if (other.reviewText != null)
				return false;
		} else if (!reviewText.equals(other.reviewText))
			return false;
		if (starsImageUrl == null) {
			if (other.starsImageUrl != null)
				return false;
		} else if (!starsImageUrl.equals(other.starsImageUrl))
			return false;
		if (value != other.value)
			return false;
		return true;
	}

	public String toString() {
		return "ReviewContentBlock [maxValue=" + maxValue + ", reviewProviderLogoUrl="
				+ reviewProviderLogoUrl + ", reviewText=" + reviewText + ", starsImageUrl=" + starsImageUrl + ", value="
				+ value + "]";
	}
}
