/*
 * Reads and writes the ATOME_INTERFACE table, with one row per ORDER_ID. insertPayment writes the
 * first row from a request bean, updatePayment later writes the status and transaction fields from
 * a response bean, and the two lookups read back validity, transaction type and currency for one
 * order. Each method works on a Connection supplied and owned by the caller: it neither commits
 * nor closes it, and closes only its own statement and result set in finally. SQL errors go to the
 * caller.
 */
package com.briretia.dao;

import com.briretia.model.AtomeRequestBean;
import com.briretia.model.AtomeResponseBean;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AtomeInterface {
	private static final String TABLE = "ATOME_INTERFACE";
	/**
	 * index goes up after each bind, so the setX calls must follow the column list. Currency must
	 * already be set on the bean, because the amount bound is the double derived from it: in a
	 * non-TWD currency, setAmountAtome(1050) stores 10.5. The method returns the row count from
	 * executeUpdate.
	 */
	public int insertPayment(Connection conn, AtomeRequestBean pay) throws SQLException {
		int updatedRecords = 0;
		int index = 1;
		PreparedStatement sqlStatement = null;
		StringBuilder sb = null;

		try {
			sb = new StringBuilder("INSERT INTO ");
			sb.append(TABLE);
			sb.append(" (ORDER_ID, TRX_TYPE, SHOPPER_REF_NO, CURRENCY, CHARGE_AMT) ");
			sb.append(" VALUES (?,?,?,?,?) ");
			sqlStatement = conn.prepareStatement(sb.toString());
			sqlStatement.setString(index++, pay.getOrderId());
			sqlStatement.setString(index++, pay.getTrxType());
			sqlStatement.setInt(index++, pay.getShopperRefNo());
			sqlStatement.setString(index++, pay.getCurrency());
			sqlStatement.setDouble(index++, pay.getAmount());
			updatedRecords = sqlStatement.executeUpdate();
		} catch (SQLException e) {
			throw e;
		} finally {
			if (sqlStatement != null) {
				sqlStatement.close();
			}
		}
		return updatedRecords;
	}
	/**
	 * The SET clause is built from conditions, and the binds below repeat the same conditions in
	 * the same order. The two blocks must stay in step, or every later placeholder shifts. With a
	 * null status, STATUS gets the HTTP code and ERROR_MESSAGE the HTTP message. Status "PAID"
	 * with only a transactionId gives STATUS, IS_VALID, TRAN_ID and then ORDER_ID as parameter 4.
	 */
	public int updatePayment(Connection conn, AtomeResponseBean response) throws SQLException {
		int updatedRecords = 0;
		int index = 1;
		PreparedStatement sqlStatement = null;
		StringBuilder sb = null;

		try {
			sb = new StringBuilder("UPDATE ");
			sb.append(TABLE).append(" SET ");
			sb.append(" STATUS = ?, ");
			if (response.getStatus() == null) {
				sb.append("ERROR_MESSAGE = ?, ");
			} else {
				if (response.getStatus().equalsIgnoreCase("PAID")) {
					sb.append("IS_VALID = ?, ");
				}
				if (response.getPaymentTransaction() != null) {
					if (response.getPaymentTransaction().getAtomeId() != null) {
						sb.append("ATOME_ID = ?, ");
					}
					if (response.getPaymentTransaction().getTransactionId() != null) {
						sb.append("TRAN_ID = ?, ");
					}
					if (response.getPaymentTransaction().getCreateDatetime() != null) {
						sb.append("PAY_DATE = ?, ");
					}
				}
			}
			// Each optional column ends in ", ". This column has no placeholder and is filled by
			// the database, so it ends the list with no trailing comma.
			sb.append("MODIFY_DATETIME = CURRENT TIMESTAMP ");
			sb.append("WHERE ORDER_ID = ? ");
			sqlStatement = conn.prepareStatement(sb.toString());
			if (response.getStatus() == null) {
				sqlStatement.setString(index++, response.getHttpCode());
				sqlStatement.setString(index++, response.getHttpMessage());
			} 
			else {
				sqlStatement.setString(index++, response.getStatus());
				if (response.getStatus().equalsIgnoreCase("PAID")) {
					sqlStatement.setString(index++, "Y");
				}
				if (response.getPaymentTransaction() != null) {
					if (response.getPaymentTransaction().getAtomeId() != null) {
						sqlStatement.setString(index++, response.getPaymentTransaction().getAtomeId());
					}
					if (response.getPaymentTransaction().getTransactionId() != null) {
						sqlStatement.setString(index++, response.getPaymentTransaction().getTransactionId());
					}
					if (response.getPaymentTransaction().getCreateDatetime() != null) {
						// The date comes from parsing the string as epoch milliseconds, so a
						// non-numeric string throws.
						sqlStatement.setDate(index++, new Date(response.getPaymentTransaction().getCreateDatetime().getTime()));
					}
				}
			}
			// ORDER_ID is always the last placeholder, whichever branches ran above.
			sqlStatement.setString(index++, response.getOrderId());
			updatedRecords = sqlStatement.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (sqlStatement != null) {
				sqlStatement.close();
			}
		}
		return updatedRecords;
	}
	/**
	 * Writes IS_VALID and TRX_TYPE into the bean passed in and returns that same bean; with no
	 * matching row it comes back unchanged. Valid means exactly "Y", the value updatePayment
	 * writes only for status PAID in any letter case.
	 */
	public AtomeResponseBean getIsValidOrder(Connection conn, AtomeResponseBean bean) throws SQLException {
		PreparedStatement sqlStatement = null;
		ResultSet rs = null;
		try {
			sqlStatement = conn.prepareStatement("SELECT IS_VALID, TRX_TYPE FROM " + TABLE + " WHERE ORDER_ID=? ");
			sqlStatement.setString(1, bean.getOrderId());
			rs = sqlStatement.executeQuery();
			if (rs.next()) {
				// is_valid, boolean
				bean.setValid(rs.getObject("IS_VALID").equals("Y"));
				bean.setTrxType(rs.getString("TRX_TYPE"));
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (sqlStatement != null) {
				sqlStatement.close();
			}
		}
		return bean;
	}
	
	/**
	 * Returns null when no row has this order id; if several rows match, only the first is read.
	 */
	public String getCurrencyByOrderId(Connection conn, String orderId) throws SQLException {
		String currency = null;
		PreparedStatement sqlStatement = null;
		ResultSet rs = null;
		try {
			sqlStatement = conn.prepareStatement("SELECT CURRENCY FROM " + TABLE + " WHERE ORDER_ID=? ");
			sqlStatement.setString(1, orderId);
			rs = sqlStatement.executeQuery();
			if (rs.next()) {
				currency = rs.getString("CURRENCY");
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (sqlStatement != null) {
				sqlStatement.close();
			}
		}
		return currency;
	} 
}
