/*
 * Sends a request in the background and reports the outcome to a success or fault handler.
 * sendAsync first reads a stored preference flag, and when it is true the call fails at once with
 * a RemoteException and sends nothing over the network. Otherwise an AsyncTask sends the request
 * by the chosen method, creates the given response class by reflection, fills it from the JSON
 * reply and records the outcome. onPostExecute then calls at most one handler, and the task stays
 * registered with RequestManager until after that callback.
 */
package com.syteza.zhealthy.network.http;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.lenovosdk.Write2File;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.model.baserequest.BaseReqestModel;
import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;
import com.syteza.zhealthy.model.baseresponse.ErrorResultResModel;
import com.syteza.zhealthy.util.ZHealthySpUtil;

import org.json.JSONObject;

public class BaseDataInterface {
    /**
     * Preference key that, when stored as true, blocks every sendAsync call; the same text becomes
     * the blocked call's exception message.
     */
    private static final String NO_DATA_INTERACT_WITH_SERVER = "no_data_interact_with_server";
    /**
     * Outcome codes kept in the task's status field; the field starts at 0, so a status that is
     * never set counts as a fault.
     */
    private static final int TASK_RESULT_FAULT = 0;
    private static final int TASK_RESULT_SUCCESS = 1;
    /**
     * Values of the reply's status: 0 is success, while 1 and any other value are failures of
     * different types.
     */
    private static final int RESPONSE_STATUS_SUCCESS = 0;
    private static final int RESPONSE_STATUS_FAIL = 1;

    private static final String TAG = BaseDataInterface.class.getSimpleName();

    /**
     * HTTP_POST_COMPRESS posts the compress string instead of params.
     */
    public enum HttpMethod {
        HTTP_POST, HTTP_GET, HTTP_POST_COMPRESS
    }

    /**
     * Defaults to false, so requests go out until true is stored under the key.
     */
    protected boolean checkDataInteractFlag() {
        return ZHealthySpUtil.getBoolean(ZHealthyApplication.getInstance(), NO_DATA_INTERACT_WITH_SERVER, false);
    }

    protected RemoteException generateNoInteractException(int resCode) {
        RemoteException mRemoteException = new RemoteException(NO_DATA_INTERACT_WITH_SERVER);
        mRemoteException.setResCode(resCode);
        L.d(TAG, NO_DATA_INTERACT_WITH_SERVER, true);
        L.d(TAG, "response:--------" + NO_DATA_INTERACT_WITH_SERVER);
        return mRemoteException;
    }

    @SuppressLint("NewApi")
    protected void sendAsync(final HttpMethod method, final String url, final BaseReqestModel params,
                             final OnSuccessHandler onSucess, final OnFaultHandler onFault, final Class<? extends BaseResultResModel> t,
                             final int resCode, final String compress, final Object... obj) {
        // Blocked path: onFault runs synchronously on the caller's thread before sendAsync
        // returns, and onSuccess is never called.
        if (checkDataInteractFlag()) {
            RemoteException mRemoteException = generateNoInteractException(resCode);
            if (onFault != null) {
                // Only obj[0] is passed on; any further extra arguments are ignored.
                if (obj.length == 0) {
                } else {
                    mRemoteException.setObj(obj[0]);
                }
                onFault.onFault(mRemoteException);
            }
        } else {
            AsyncTask<Integer, Integer, BaseResultResModel> mAsyncTask = new AsyncTask<Integer, Integer, BaseResultResModel>() {

                // Written in doInBackground and read in onPostExecute, which AsyncTask runs one
                // after the other.
                private RemoteException executeException;
                private int status;

                @Override
                protected BaseResultResModel doInBackground(Integer... arg0) {
                    RequestManager.addTask(this);
                    BaseResultResModel rt = null;
                    String resStr = null;
                    try {
                        if (HttpMethod.HTTP_POST == method) {
                            resStr = HttpUtils.post(url, params);
                        } else if (HttpMethod.HTTP_GET == method) {
                            if (params == null) {
                                resStr = HttpUtils.get(url);
                            } else {
                                resStr = HttpUtils.get(url, params);
                            }
                        } else if (HttpMethod.HTTP_POST_COMPRESS == method) {
                            resStr = HttpUtils.postCompress(url, compress);
                            // The compressed body is written through Write2File under the name
                            // datalist, after the post returns.
                            Write2File.writeFile(compress, "datalist");
                        }
                        L.d(TAG, "response:--------" + resStr, true);

                        // The reply is written under the request's simple class name, e.g.
                        // UserBindRequestModel, and only when params is not null.
                        if (params != null)
                            Write2File.writeFile(resStr, params.getClass().getSimpleName());

                        // t needs a no-argument constructor that newInstance can reach, and the
                        // reply must be JSON object text; otherwise the catch below turns the
                        // error into a fault.
                        rt = t.newInstance();
                        JSONObject json = new JSONObject(resStr);
                        rt.parserResult(json);
                        L.d("HttpUtils", "response:--------resultModel==" + rt.toString(), true);

                        // Without params the reply counts as success whatever its status; with
                        // params the status decides.
                        if (null != params) {
                            if (rt.getStatus() == RESPONSE_STATUS_SUCCESS) {
                                status = TASK_RESULT_SUCCESS;
                            } else {
                                status = TASK_RESULT_FAULT;
                                // The reply is parsed a second time as an ErrorResultResModel to
                                // get the message and data for the exception.
                                ErrorResultResModel errorModel = new ErrorResultResModel();
                                errorModel.parserResult(json);
                                executeException = new RemoteException(errorModel.getMsg());
                                executeException.setResCode(resCode);
                                // For example, status 1 gives EXCEPTIONTYPE_RESULT_FAIL, while
                                // status 2 or -1 gives EXCEPTIONTYPE_RESULT.
                                if (rt.getStatus() == RESPONSE_STATUS_FAIL) {
                                    executeException.setType(RemoteException.EXCEPTIONTYPE_RESULT_FAIL);
                                } else {
                                    executeException.setType(RemoteException.EXCEPTIONTYPE_RESULT);
                                }
                                executeException.setErrorMsg(errorModel.getMsg());
                                executeException.setData(errorModel.getData());
                            }
                        } else {
                            status = TASK_RESULT_SUCCESS;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in sending, reflection or parsing ends here as a fault
                        // carrying the error's message and resCode. rt may then be null or partly
                        // filled, and the fault path does not use it.
                        executeException = new RemoteException(e.getMessage());
                        executeException.setResCode(resCode);
                        L.d(TAG, e.getMessage());
                        status = TASK_RESULT_FAULT;
                        L.d(TAG, "Exception request failed");
                    }

                    return rt;
                }

                @Override
                protected void onPostExecute(BaseResultResModel resResult) {
                    if (status == TASK_RESULT_SUCCESS) {
                        if (null != onSucess) {
                            if (obj.length == 0) {
                            } else {
                                // Attaches obj[0] to the result model; resCode goes to onSuccess
                                // as its second argument.
                                resResult.setObj(obj[0]);
                            }
                            onSucess.onSuccess(resResult, resCode);
                        }
                    } else if (status == TASK_RESULT_FAULT) {
                        if (null != onFault) {
                            if (obj.length == 0) {
                            } else {
                                executeException.setObj(obj[0]);
                            }
                            onFault.onFault(executeException);
                        }
                    }
                    RequestManager.removeTask(this);
                }

            };
            mAsyncTask.execute();
        }
    }
}
