/*
 * Kinds of card-OCR failure, from the engine failing to load to a refused number or expiry.
 */
package evrario;

/**
 * Card-OCR status: the engine could not load, no card was seen, or a recognised field was refused.
 */
public enum OcrErrorType {
	OCR_LOADING_FAILED, CARD_NOT_DETECTED, INVALID_NUMBER, CARD_TYPE_NOT_SUPPORTED, INVALID_EXPIRY, CARD_EXPIRED
}
